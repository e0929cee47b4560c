{"frames": {"RunawayCar": [0, 0, 20, 10], "BeaconLight_Lamp": [20, 0, 4, 4], "BeaconLight_Ray": [24, 0, 16, 2]}}
