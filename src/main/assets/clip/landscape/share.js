{"frames": {"PumpkinDay": [0, 0, 24, 20], "PumpkinNightBody": [24, 0, 24, 20], "PumpkinNightInnerGlow": [48, 0, 10, 8]}}
