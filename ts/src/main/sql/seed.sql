-- Seed data of the enrolment app (app 2): two records with email and login code, and the lists.
INSERT INTO hoso (mahoso, hovalot, ten, ngaysinh, gioitinh, email, matruong, tentruong, manganhnv1, tennganhnv1, manganhnv2, tennganhnv2, thmnv1, thmnv2, socmnd, matinhthanh, tentinhthanh, maquanhuyen, tenquanhuyen, kvut, code) VALUES
('TS2026001', 'Nguyễn Văn', 'An', '12/03/2008', 'Nam', 'an.nguyen@example.com', '79001', 'THPT Lê Quý Đôn', '7480201', 'Công nghệ thông tin', '7340101', 'Quản trị kinh doanh', 'A00', 'D01', '079208000001', '79', 'TP. Hồ Chí Minh', '760', 'Quận 1', 'KV3', 'AN2026'),
('TS2026002', 'Trần Thị', 'Bình', '25/07/2008', 'Nữ', 'binh.tran@example.com', '01002', 'THPT Chu Văn An', '7340101', 'Quản trị kinh doanh', '7480201', 'Công nghệ thông tin', 'D01', 'A01', '001308000002', '01', 'Hà Nội', '001', 'Ba Đình', 'KV1', 'BINH26');

INSERT INTO tinhthanh (matinh, tentinh) VALUES
('79', 'TP. Hồ Chí Minh'),
('01', 'Hà Nội');

INSERT INTO quanhuyen (maquanhuyen, tenquanhuyen, matinh) VALUES
('760', 'Quận 1', '79'),
('769', 'TP. Thủ Đức', '79'),
('001', 'Ba Đình', '01');

INSERT INTO phuongxa (maphuongxa, tenphuongxa, maquanhuyen) VALUES
('26734', 'Phường Bến Nghé', '760'),
('26737', 'Phường Bến Thành', '760'),
('26800', 'Phường Linh Trung', '769'),
('00001', 'Phường Phúc Xá', '001');

INSERT INTO dantoc (madantoc, tendantoc) VALUES
('01', 'Kinh'),
('02', 'Tày'),
('04', 'Hoa');

INSERT INTO tongiao (matongiao, tentongiao) VALUES
('00', 'Không'),
('01', 'Phật giáo'),
('02', 'Công giáo');

INSERT INTO nganh (manganh, manganhbo, tennganh) VALUES
('CNTT', '7480201', 'Công nghệ thông tin'),
('QTKD', '7340101', 'Quản trị kinh doanh');

INSERT INTO chuyennganh (machuyennganh, tenchuyennganh, manganh) VALUES
('CNTT01', 'Kỹ thuật phần mềm', 'CNTT'),
('CNTT02', 'Mạng máy tính', 'CNTT'),
('QTKD01', 'Quản trị marketing', 'QTKD');

INSERT INTO hocphi (id, tenhocphi) VALUES
(1, 'Học kỳ 1: 15.000.000 đồng'),
(2, 'Cả năm học: 28.000.000 đồng');

INSERT INTO hinhthucthanhtoan (hinhthucid, tenhinhthuc) VALUES
(1, 'Chuyển khoản ngân hàng'),
(2, 'Nộp tại trường');
