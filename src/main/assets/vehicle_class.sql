CREATE TABLE vehicle_class (id INTEGER PRIMARY KEY, vehicleClass TEXT NOT NULL, useType TEXT NOT NULL);
INSERT INTO vehicle_class (id, vehicleClass, useType) VALUES (1, '轿车类', '家庭自用汽车,党政机关、事业团体用车,非营业企业客车,出租、租赁车');
INSERT INTO vehicle_class (id, vehicleClass, useType) VALUES (2, '越野车类', '家庭自用汽车,党政机关、事业团体用车,非营业企业客车,出租、租赁车');
INSERT INTO vehicle_class (id, vehicleClass, useType) VALUES (3, '大型客车类', '党政机关、事业团体用车,非营业企业客车,城市公交车,公路客运车');
INSERT INTO vehicle_class (id, vehicleClass, useType) VALUES (4, '货车类', '非营业货车,营业货车,营业特种车');
INSERT INTO vehicle_class (id, vehicleClass, useType) VALUES (5, '轻型货车类', '非营业货车,营业货车');
INSERT INTO vehicle_class (id, vehicleClass, useType) VALUES (6, '旅行车类', '家庭自用汽车,党政机关、事业团体用车,非营业企业客车,出租、租赁车,公路客运车');
INSERT INTO vehicle_class (id, vehicleClass, useType) VALUES (7, '农用车类', '非营业货车,营业货车,营业特种车');
INSERT INTO vehicle_class (id, vehicleClass, useType) VALUES (8, '微型车类', '家庭自用汽车,党政机关、事业团体用车,非营业企业客车,出租、租赁车');
