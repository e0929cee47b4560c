/*
 * Turns the stage model's wind into a fluctuating speed. It feeds the stage wind speed and gust
 * speed into a DynamicWindSpeedGenerator ticking at 5 fps, and it recomputes them on every stage
 * model change. Each generator change is dispatched again on this model's own onChange signal for
 * readers of getSpeed().
 */
package yo.lib.stage.util;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;

import yo.lib.stage.model.YoStageModel;

public class DynamicWindModel {
	private DynamicWindSpeedGenerator myGenerator;
	public Signal onChange = new Signal();
	YoStageModel myStageModel;
	
	public DynamicWindModel () {
		myGenerator = new DynamicWindSpeedGenerator();
		myGenerator.setFps(5);
		myGenerator.onChange.add(onWindGeneratorChange);
	}
	
	public void dispose () {
		// A second dispose finds the generator already null and returns after logging.
		if (myGenerator == null) {
			D.severe("DynamicWindModel.dispose(), myGenerator instanceof null, skipped");
			return;
		}
		myGenerator.onChange.remove(onWindGeneratorChange);
		myGenerator.dispose();
		myGenerator = null;
		
		if (myStageModel != null) {
			myStageModel.onChange.remove(onStageModelChange);
			myStageModel = null;
		}
	}
	
	public void setStageModel (YoStageModel model) {
		// A second non-null model is refused; pass null first to detach the current one.
		if (myStageModel != null && model != null) {
			D.severe("DynamicWindModel, stageModel is already set");
			return;
		}
		if (myStageModel == model) return;
		if (myStageModel != null) {
			myStageModel.onChange.remove(onStageModelChange);
		}
		myStageModel = model;
		if (model != null) {
			model.onChange.add(onStageModelChange);
		}
		
		if (model != null) {
			update();
		}
	}
	
	final void update () {
		if (myStageModel == null) return;
		
		float speed = myStageModel.getWindSpeed2d();
		// Missing wind data arrives as NaN and is treated as calm, because the generator rejects
		// NaN base values.
		if (Float.isNaN(speed)) {
			speed = 0;
		}
		float gustsSpeed = myStageModel.momentModel.weather.wind.gustsSpeed.getValue();
		if (Float.isNaN(gustsSpeed)) {
			gustsSpeed = 0;
		}
		
		// The fluctuation radius is 20% of the speed, or the excess of gusts over speed when that
		// is larger. Speed 5 with gusts 8 gives 3; with gusts 4 it gives 1.
		float radius = Math.abs(0.2f*speed);
		if (Math.abs(gustsSpeed) > Math.abs(speed)) {
			radius = Math.abs(gustsSpeed) - Math.abs(speed);
		}
		float m = Math.abs(speed/1);
		// Velocity 0 and acceleration |speed| make the value move |speed| times t squared over 2
		// toward its target. At speed 4 that is 2 after one second.
		DynamicWindSpeedGenerator.SimpleInterpolationFunctor functor = new DynamicWindSpeedGenerator.SimpleInterpolationFunctor(0*m, m);
		
		myGenerator.setRadius(radius);
		myGenerator.setInterpolationFunctor(functor);
		myGenerator.setBaseValue(speed);
	}
	
	private EventListener onWindGeneratorChange = new EventListener(){

		@Override
        public void onEvent(Event event) {
			onChange.dispatch(null);
        }};

	private EventListener onStageModelChange = new EventListener(){

		@Override
        public void onEvent(Event event) {
			update();
        }};

	public float getSpeed () {
		return myGenerator.getValue();
	}
	
	public void setPlay (boolean value) {
		myGenerator.setPlay(value);
    }

	public boolean getPlay () {
	    return myGenerator.isPlay();
    }
	
}
