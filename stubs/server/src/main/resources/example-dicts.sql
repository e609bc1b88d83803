-- Stand-in platform server's example dicts: a flat one and a two-level one.
INSERT INTO EOS_DICT_TYPE VALUES ('Gender', 'Gender'), ('Region', 'Region');
INSERT INTO EOS_DICT_ENTRY VALUES
	('Gender', 'M', 'Male', NULL, 1),
	('Gender', 'F', 'Female', NULL, 2),
	('Region', 'CN', 'China', NULL, 1),
	('Region', 'CN-ZJ', 'Zhejiang', 'CN', 1),
	('Region', 'CN-JS', 'Jiangsu', 'CN', 2),
	('Region', 'US', 'United States', NULL, 2),
	('Region', 'US-CA', 'California', 'US', 1);
