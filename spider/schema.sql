-- The spider's databases (com.selsaro.spider): quote1 (CPIC crawls, the final car tables, the price
-- imports) and lxt (PICC crawls). The server runs with lower_case_table_names=1, since the code names one
-- table in two cases (CarDetail/carDetail, carinfo_PICC/carinfo_picc). Loading this file starts afresh.
DROP DATABASE IF EXISTS quote1;
CREATE DATABASE quote1 DEFAULT CHARACTER SET utf8mb4;
DROP DATABASE IF EXISTS lxt;
CREATE DATABASE lxt DEFAULT CHARACTER SET utf8mb4;

USE quote1;

-- CPIC list crawls write here; the detail crawl reads the codes.
CREATE TABLE CarInfo_temp_1 (
  typeName VARCHAR(100),
  typeCode VARCHAR(40),
  vendor VARCHAR(60),
  seats TINYINT,
  displacement FLOAT,
  tonnage FLOAT,
  purchasePrice INT,
  analogyPrice INT,
  publicYear DATE,
  risk VARCHAR(20),
  comment VARCHAR(200),
  KEY (typeCode)
) DEFAULT CHARSET=utf8mb4;

-- CPIC detail crawl: a code and its 30 detail attributes.
CREATE TABLE CarDetail_temp_1 (
  typeCode VARCHAR(40),
  attr1 VARCHAR(100),
  attr2 VARCHAR(100),
  attr3 VARCHAR(100),
  attr4 VARCHAR(100),
  attr5 VARCHAR(100),
  attr6 VARCHAR(100),
  attr7 VARCHAR(100),
  attr8 VARCHAR(100),
  attr9 VARCHAR(100),
  attr10 VARCHAR(100),
  attr11 VARCHAR(100),
  attr12 VARCHAR(100),
  attr13 VARCHAR(100),
  attr14 VARCHAR(100),
  attr15 VARCHAR(100),
  attr16 VARCHAR(100),
  attr17 VARCHAR(100),
  attr18 VARCHAR(100),
  attr19 VARCHAR(100),
  attr20 VARCHAR(100),
  attr21 VARCHAR(100),
  attr22 VARCHAR(100),
  attr23 VARCHAR(100),
  attr24 VARCHAR(100),
  attr25 VARCHAR(100),
  attr26 VARCHAR(100),
  attr27 VARCHAR(100),
  attr28 VARCHAR(100),
  attr29 VARCHAR(100),
  attr30 VARCHAR(100),
  KEY (typeCode)
) DEFAULT CHARSET=utf8mb4;

-- The final CPIC list (an earlier crawl): the crawl by maker takes its makers, the comparison its prices.
CREATE TABLE CarInfo (
  typeName VARCHAR(100),
  typeCode VARCHAR(40),
  vendor VARCHAR(60),
  seats TINYINT,
  displacement FLOAT,
  tonnage FLOAT,
  purchasePrice INT,
  analogyPrice INT,
  publicYear DATE,
  risk VARCHAR(20),
  comment VARCHAR(200),
  KEY (typeCode)
) DEFAULT CHARSET=utf8mb4;

-- The final car types: attr5 maker/brand, attr6 model name; attr31/attr32 PICC's and 阳光's prices.
CREATE TABLE CarDetail (
  typeCode VARCHAR(40),
  attr1 VARCHAR(100),
  attr2 VARCHAR(100),
  attr3 VARCHAR(100),
  attr4 VARCHAR(100),
  attr5 VARCHAR(100),
  attr6 VARCHAR(100),
  attr7 VARCHAR(100),
  attr8 VARCHAR(100),
  attr9 VARCHAR(100),
  attr10 VARCHAR(100),
  attr11 VARCHAR(100),
  attr12 VARCHAR(100),
  attr13 VARCHAR(100),
  attr14 VARCHAR(100),
  attr15 VARCHAR(100),
  attr16 VARCHAR(100),
  attr17 VARCHAR(100),
  attr18 VARCHAR(100),
  attr19 VARCHAR(100),
  attr20 VARCHAR(100),
  attr21 VARCHAR(100),
  attr22 VARCHAR(100),
  attr23 VARCHAR(100),
  attr24 VARCHAR(100),
  attr25 VARCHAR(100),
  attr26 VARCHAR(100),
  attr27 VARCHAR(100),
  attr28 VARCHAR(100),
  attr29 VARCHAR(100),
  attr30 VARCHAR(100),
  attr31 VARCHAR(100),
  attr32 VARCHAR(100),
  KEY (typeCode)
) DEFAULT CHARSET=utf8mb4;

-- PICC's list, copied from lxt for the comparison and the price import.
CREATE TABLE CarInfo_PICC (
  typeName VARCHAR(100),
  typeCode VARCHAR(40),
  vendor VARCHAR(60),
  seats TINYINT,
  displacement FLOAT,
  tonnage FLOAT,
  purchasePrice INT,
  analogyPrice INT,
  publicYear DATE,
  risk VARCHAR(20),
  comment VARCHAR(200),
  KEY (typeCode)
) DEFAULT CHARSET=utf8mb4;

-- 阳光's prices for the price import.
CREATE TABLE CarInfo_YangGuang (
  typeCode VARCHAR(40),
  purchasePrice INT,
  KEY (typeCode)
) DEFAULT CHARSET=utf8mb4;

USE lxt;

-- PICC list crawls write here.
CREATE TABLE CarInfo_PICC_temp_1 (
  typeName VARCHAR(100),
  typeCode VARCHAR(40),
  vendor VARCHAR(60),
  seats TINYINT,
  displacement FLOAT,
  tonnage FLOAT,
  purchasePrice INT,
  analogyPrice INT,
  publicYear DATE,
  risk VARCHAR(20),
  comment VARCHAR(200),
  KEY (typeCode)
) DEFAULT CHARSET=utf8mb4;

-- The final PICC list: the PICC detail crawl takes its codes.
CREATE TABLE CarInfo_PICC (
  typeName VARCHAR(100),
  typeCode VARCHAR(40),
  vendor VARCHAR(60),
  seats TINYINT,
  displacement FLOAT,
  tonnage FLOAT,
  purchasePrice INT,
  analogyPrice INT,
  publicYear DATE,
  risk VARCHAR(20),
  comment VARCHAR(200),
  KEY (typeCode)
) DEFAULT CHARSET=utf8mb4;

-- PICC detail crawl: a code and its 30 detail attributes.
CREATE TABLE CarDetail_PICC (
  typeCode VARCHAR(40),
  attr1 VARCHAR(100),
  attr2 VARCHAR(100),
  attr3 VARCHAR(100),
  attr4 VARCHAR(100),
  attr5 VARCHAR(100),
  attr6 VARCHAR(100),
  attr7 VARCHAR(100),
  attr8 VARCHAR(100),
  attr9 VARCHAR(100),
  attr10 VARCHAR(100),
  attr11 VARCHAR(100),
  attr12 VARCHAR(100),
  attr13 VARCHAR(100),
  attr14 VARCHAR(100),
  attr15 VARCHAR(100),
  attr16 VARCHAR(100),
  attr17 VARCHAR(100),
  attr18 VARCHAR(100),
  attr19 VARCHAR(100),
  attr20 VARCHAR(100),
  attr21 VARCHAR(100),
  attr22 VARCHAR(100),
  attr23 VARCHAR(100),
  attr24 VARCHAR(100),
  attr25 VARCHAR(100),
  attr26 VARCHAR(100),
  attr27 VARCHAR(100),
  attr28 VARCHAR(100),
  attr29 VARCHAR(100),
  attr30 VARCHAR(100),
  KEY (typeCode)
) DEFAULT CHARSET=utf8mb4;
