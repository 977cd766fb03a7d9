INSERT INTO wilayah (kode, nama, tingkat) VALUES
 ('0000000000', 'Indonesia', 0),
 ('3500000000', 'Jawa Timur', 1),
 ('3515000000', 'Kabupaten Sidoarjo', 2),
 ('3525000000', 'Kabupaten Gresik', 2),
 ('3578000000', 'Kota Surabaya', 2),
 ('3578010000', 'Karang Pilang', 3);
