CREATE TABLE wilayah (
 id INTEGER PRIMARY KEY AUTOINCREMENT,
 kode TEXT NOT NULL UNIQUE,
 nama TEXT,
 tingkat INTEGER
);
CREATE TABLE kematian_maternal (
 id INTEGER PRIMARY KEY AUTOINCREMENT,
 ktp TEXT,
 nama TEXT,
 umur INTEGER,
 hamil_ke INTEGER,
 alamat TEXT,
 sebab_kematian TEXT,
 primer TEXT,
 cod TEXT,
 kab_kota TEXT,
 kab_kota_ktp TEXT,
 tanggal_meninggal TEXT,
 tempat_meninggal TEXT,
 nama_tempat TEXT,
 masa INTEGER,
 status TEXT,
 nmrkasus_kodeunik TEXT,
 dibuat TEXT,
 msgid TEXT,
 pelapor TEXT,
 baru INTEGER,
 timestamp INTEGER
);
CREATE TABLE laporan_kematian (
 id INTEGER PRIMARY KEY AUTOINCREMENT,
 wilayah TEXT,
 waktu TEXT NOT NULL,
 msgid TEXT,
 perdarahan INTEGER NOT NULL DEFAULT 0,
 eklamsi INTEGER NOT NULL DEFAULT 0,
 infeksi INTEGER NOT NULL DEFAULT 0,
 lain INTEGER NOT NULL DEFAULT 0,
 baru INTEGER,
 timestamp INTEGER
);
CREATE TABLE laporan_kader (
 id INTEGER PRIMARY KEY AUTOINCREMENT,
 kader TEXT,
 nomor TEXT,
 timestamp INTEGER,
 msgid TEXT,
 baru INTEGER,
 pesan TEXT
);
CREATE TABLE fasyankes (
 id INTEGER PRIMARY KEY AUTOINCREMENT,
 kode TEXT,
 nama TEXT,
 alamat TEXT,
 jenis TEXT
);
CREATE TABLE icd_mm_class (
 id INTEGER PRIMARY KEY AUTOINCREMENT,
 nama TEXT
);
CREATE TABLE icd_mm_code (
 id INTEGER PRIMARY KEY AUTOINCREMENT,
 kode TEXT,
 nama TEXT,
 kelas INTEGER
);
