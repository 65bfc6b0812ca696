-- Schema of the enrolment app (app 2).
CREATE TABLE hoso (
    mahoso VARCHAR(20) PRIMARY KEY,
    hovalot VARCHAR(100),
    ten VARCHAR(50),
    ngaysinh VARCHAR(20),
    gioitinh VARCHAR(10),
    noisinh VARCHAR(100),
    sodienthoai VARCHAR(20),
    email VARCHAR(100),
    matruong VARCHAR(20),
    tentruong VARCHAR(200),
    manganhnv1 VARCHAR(20),
    tennganhnv1 VARCHAR(200),
    manganhnv2 VARCHAR(20),
    tennganhnv2 VARCHAR(200),
    thmnv1 VARCHAR(10),
    thmnv2 VARCHAR(10),
    socmnd VARCHAR(20),
    matinhthanh VARCHAR(10),
    tentinhthanh VARCHAR(100),
    maquanhuyen VARCHAR(10),
    tenquanhuyen VARCHAR(100),
    maphuongxa VARCHAR(10),
    tenphuongxa VARCHAR(100),
    kvut VARCHAR(10),
    dantoc VARCHAR(50),
    tendantoc VARCHAR(50),
    matongiao VARCHAR(10),
    tentongiao VARCHAR(50),
    hocluc VARCHAR(20),
    hanhkiem VARCHAR(20),
    diachithuongtru VARCHAR(255),
    diachitamtru VARCHAR(255),
    manganhnhaphoc VARCHAR(20),
    tennganhnhaphoc VARCHAR(200),
    machuyennganhnhaphoc VARCHAR(20),
    tenchuyennganhnhaphoc VARCHAR(200),
    hocphi VARCHAR(100),
    hinhthucthanhtoan VARCHAR(100),
    hinhbienlai VARCHAR(255),
    dathanhtoan BOOLEAN DEFAULT FALSE,
    hinhthe VARCHAR(255),
    hinhgcntt VARCHAR(255),
    code VARCHAR(20)
);

CREATE TABLE tinhthanh (
    matinh VARCHAR(10) PRIMARY KEY,
    tentinh VARCHAR(100)
);

CREATE TABLE quanhuyen (
    maquanhuyen VARCHAR(10) PRIMARY KEY,
    tenquanhuyen VARCHAR(100),
    matinh VARCHAR(10)
);

CREATE TABLE phuongxa (
    maphuongxa VARCHAR(10) PRIMARY KEY,
    tenphuongxa VARCHAR(100),
    maquanhuyen VARCHAR(10)
);

CREATE TABLE dantoc (
    madantoc VARCHAR(10) PRIMARY KEY,
    tendantoc VARCHAR(50)
);

CREATE TABLE tongiao (
    matongiao VARCHAR(10) PRIMARY KEY,
    tentongiao VARCHAR(50)
);

CREATE TABLE nganh (
    manganh VARCHAR(20) PRIMARY KEY,
    manganhbo VARCHAR(20),
    tennganh VARCHAR(200)
);

CREATE TABLE chuyennganh (
    machuyennganh VARCHAR(20) PRIMARY KEY,
    tenchuyennganh VARCHAR(200),
    manganh VARCHAR(20)
);

CREATE TABLE hocphi (
    id INTEGER PRIMARY KEY,
    tenhocphi VARCHAR(100)
);

CREATE TABLE hinhthucthanhtoan (
    hinhthucid INTEGER PRIMARY KEY,
    tenhinhthuc VARCHAR(100)
);
