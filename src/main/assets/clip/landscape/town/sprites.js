{"frames": {"Balcony": [0, 0, 60, 10], "ClockFace": [60, 0, 40, 40], "ClockHourHandle": [100, 0, 4, 12], "ClockMinuteHandle": [104, 0, 2, 18]}}
