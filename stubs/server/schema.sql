-- Schema of the stand-in replacement of the app's backend (stubs/server), for local runs and tests.
-- Loaded into an in-memory H2 database by stubserver.StubServer at start, before seed.sql.
-- Times are TIMESTAMP (server local time); the server formats them as the app expects.

CREATE TABLE setting (k VARCHAR(40) PRIMARY KEY, v VARCHAR(2000) NOT NULL);

-- stored files (seeded images, uploads, the APK), served at http://api-host.example/ver5/files/<name>
CREATE TABLE file_store (name VARCHAR(160) PRIMARY KEY, content_type VARCHAR(80) NOT NULL, data BLOB NOT NULL,
  created TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
-- seeded images the server paints at start as solid-colour JPEGs into file_store
CREATE TABLE seed_image (name VARCHAR(160) PRIMARY KEY, color VARCHAR(7) NOT NULL, w INT NOT NULL, h INT NOT NULL);

CREATE TABLE college (xyh INT PRIMARY KEY, name VARCHAR(60) NOT NULL);
CREATE TABLE clazz (classid INT PRIMARY KEY, name VARCHAR(60) NOT NULL, xyh INT NOT NULL REFERENCES college(xyh));
CREATE TABLE student (stu_id VARCHAR(20) PRIMARY KEY, password VARCHAR(64) NOT NULL, nickname VARCHAR(40) NOT NULL,
  realname VARCHAR(40) NOT NULL, sex VARCHAR(4) NOT NULL, birthday VARCHAR(20) NOT NULL, nation VARCHAR(20) NOT NULL,
  hometown VARCHAR(40) NOT NULL, major VARCHAR(60) NOT NULL, direction VARCHAR(60) NOT NULL,
  classid INT REFERENCES clazz(classid), xyh INT REFERENCES college(xyh), fav VARCHAR(60), head VARCHAR(160),
  telnum VARCHAR(16), shortnum VARCHAR(10), jwcpwd VARCHAR(64), last_launch TIMESTAMP);
CREATE TABLE credit (id INT AUTO_INCREMENT PRIMARY KEY, stu_id VARCHAR(20) NOT NULL, category VARCHAR(40) NOT NULL,
  required DECIMAL(5,1) NOT NULL, earned DECIMAL(5,1) NOT NULL);

CREATE TABLE banner (id INT PRIMARY KEY, image VARCHAR(160) NOT NULL);
CREATE TABLE app_update (id INT PRIMARY KEY, ver INT NOT NULL, vername VARCHAR(20) NOT NULL, notes VARCHAR(500) NOT NULL,
  apk VARCHAR(160) NOT NULL);
CREATE TABLE word (version INT PRIMARY KEY, str VARCHAR(300) NOT NULL);

-- push: kind 'group' (grouppush.php, state 1) or 'single' (singalpush.php, to stu_id)
CREATE TABLE push_message (msgid INT PRIMARY KEY, kind VARCHAR(10) NOT NULL, stu_id VARCHAR(20), type INT NOT NULL,
  content VARCHAR(500) NOT NULL, ext VARCHAR(100) NOT NULL, bjh INT NOT NULL, xyh INT NOT NULL);
-- my notices (getnews.php); xyh -1 = whole school
CREATE TABLE notice (id INT AUTO_INCREMENT PRIMARY KEY, xyh INT NOT NULL, content VARCHAR(1000) NOT NULL, pubtime TIMESTAMP NOT NULL);

-- study
CREATE TABLE schedule (classid INT NOT NULL, wday INT NOT NULL, slot INT NOT NULL, kcxx VARCHAR(200) NOT NULL,
  PRIMARY KEY (classid, wday, slot));
CREATE TABLE exam_arrange (id INT AUTO_INCREMENT PRIMARY KEY, stu_id VARCHAR(20) NOT NULL, xn VARCHAR(12) NOT NULL, xq INT NOT NULL,
  km VARCHAR(60) NOT NULL, kssj VARCHAR(60) NOT NULL, ksdd VARCHAR(60) NOT NULL, zwh INT NOT NULL);
CREATE TABLE grade (id INT AUTO_INCREMENT PRIMARY KEY, stu_id VARCHAR(20) NOT NULL, xn VARCHAR(12) NOT NULL, xq INT NOT NULL,
  km VARCHAR(60) NOT NULL, xf VARCHAR(6) NOT NULL, cj VARCHAR(6) NOT NULL, jd VARCHAR(6) NOT NULL, cxbj INT NOT NULL);
-- mock exam: subject jds/sx/mks/mg; type 1 single, 2 multiple, 3 judge
CREATE TABLE mock_question (id INT AUTO_INCREMENT PRIMARY KEY, subject VARCHAR(4) NOT NULL, type INT NOT NULL,
  question VARCHAR(500) NOT NULL, selection VARCHAR(500), answer VARCHAR(8) NOT NULL, score DECIMAL(4,1) NOT NULL);
CREATE TABLE book (id INT AUTO_INCREMENT PRIMARY KEY, tsm VARCHAR(100) NOT NULL, zz VARCHAR(60) NOT NULL,
  cbs VARCHAR(60) NOT NULL, ssh VARCHAR(40) NOT NULL, gcs INT DEFAULT 3 NOT NULL);
CREATE TABLE borrow (id INT AUTO_INCREMENT PRIMARY KEY, stu_id VARCHAR(20) NOT NULL, book_id INT NOT NULL REFERENCES book(id),
  jyrq DATE NOT NULL, yhrq DATE NOT NULL, ghrq DATE);
CREATE TABLE cet (test_num VARCHAR(20) PRIMARY KEY, name VARCHAR(40) NOT NULL, school VARCHAR(60) NOT NULL, type VARCHAR(20) NOT NULL,
  testdate VARCHAR(20) NOT NULL, total VARCHAR(6) NOT NULL, listen VARCHAR(6) NOT NULL, reading VARCHAR(6) NOT NULL,
  article VARCHAR(6) NOT NULL);
CREATE TABLE grad_info (id INT PRIMARY KEY, type INT NOT NULL, place VARCHAR(60) NOT NULL, title VARCHAR(100) NOT NULL,
  gtime VARCHAR(60) NOT NULL);
-- articles: kind 'newterm' (type 0..7) or 'safe'
CREATE TABLE article (id INT PRIMARY KEY, kind VARCHAR(10) NOT NULL, type INT NOT NULL, title VARCHAR(120) NOT NULL,
  pubtime TIMESTAMP NOT NULL, content VARCHAR(4000) NOT NULL);
-- static web pages (letters, phone directory, power, campus profile)
CREATE TABLE page (name VARCHAR(40) PRIMARY KEY, title VARCHAR(100) NOT NULL, content VARCHAR(8000) NOT NULL);

-- news: kind JWC (教务, xy 0 type 1), XSC (学工, xy 0 type 0), COL (college xy 1..11, type 0 news / 1 notice)
CREATE TABLE news (id INT AUTO_INCREMENT PRIMARY KEY, kind VARCHAR(4) NOT NULL, xy INT NOT NULL, ntype INT NOT NULL,
  title VARCHAR(200) NOT NULL, source VARCHAR(60) NOT NULL, pubdate TIMESTAMP NOT NULL, clicknum INT DEFAULT 0 NOT NULL,
  url VARCHAR(200) NOT NULL, content VARCHAR(4000) NOT NULL);

-- suggestion wall
CREATE TABLE suggestion (id INT AUTO_INCREMENT PRIMARY KEY, stu_id VARCHAR(20) NOT NULL, content VARCHAR(2000) NOT NULL,
  pubtime TIMESTAMP NOT NULL, agreenum INT DEFAULT 0 NOT NULL, dagreenum INT DEFAULT 0 NOT NULL, reply VARCHAR(2000));
CREATE TABLE suggestion_vote (sug_id INT NOT NULL, stu_id VARCHAR(20) NOT NULL, type INT NOT NULL, PRIMARY KEY (sug_id, stu_id));

-- list board (爱榜单): type 1 music, 2 movie, 3 book; images = comma-separated file names
CREATE TABLE list_item (id INT AUTO_INCREMENT PRIMARY KEY, stu_id VARCHAR(20) NOT NULL, type INT NOT NULL,
  listtitle VARCHAR(100) NOT NULL, content VARCHAR(2000) NOT NULL, good INT DEFAULT 0 NOT NULL, bad INT DEFAULT 0 NOT NULL,
  images VARCHAR(700) DEFAULT '' NOT NULL, pubtime TIMESTAMP NOT NULL);
CREATE TABLE list_vote (list_id INT NOT NULL, stu_id VARCHAR(20) NOT NULL, vote INT NOT NULL, PRIMARY KEY (list_id, stu_id));
-- favourites: type 1 list board, 2 part-time job, 3 job, 4 exchange, 5 lost-found; favid = the item's id
CREATE TABLE favourite (id INT AUTO_INCREMENT PRIMARY KEY, stu_id VARCHAR(20) NOT NULL, type INT NOT NULL,
  title VARCHAR(120) NOT NULL, favid INT NOT NULL, created TIMESTAMP DEFAULT CURRENT_TIMESTAMP);

CREATE TABLE class_news (id INT AUTO_INCREMENT PRIMARY KEY, classid INT NOT NULL, stu_id VARCHAR(20) NOT NULL,
  content VARCHAR(2000) NOT NULL, pubtime TIMESTAMP NOT NULL);
CREATE TABLE activity (id INT PRIMARY KEY, title VARCHAR(120) NOT NULL, place VARCHAR(80) NOT NULL, atime VARCHAR(60) NOT NULL,
  content VARCHAR(4000) NOT NULL);

CREATE TABLE lecture (id INT AUTO_INCREMENT PRIMARY KEY, lectitle VARCHAR(120) NOT NULL, lecteacher VARCHAR(60) NOT NULL,
  lectime VARCHAR(60) NOT NULL, lecplace VARCHAR(80) NOT NULL, topeople VARCHAR(60) NOT NULL, detailmess VARCHAR(2000) NOT NULL,
  img VARCHAR(160) NOT NULL, quota INT NOT NULL);
CREATE TABLE lecture_apply (id INT AUTO_INCREMENT PRIMARY KEY, lec_id INT NOT NULL REFERENCES lecture(id), stu_id VARCHAR(20) NOT NULL,
  phone VARCHAR(20) NOT NULL, created TIMESTAMP DEFAULT CURRENT_TIMESTAMP, UNIQUE (lec_id, stu_id));

-- campus life
CREATE TABLE parttime (id INT AUTO_INCREMENT PRIMARY KEY, jobname VARCHAR(100) NOT NULL, jobid VARCHAR(30) NOT NULL,
  salcal VARCHAR(40) NOT NULL, salset VARCHAR(40) NOT NULL, jobplace VARCHAR(80) NOT NULL, inputtime TIMESTAMP NOT NULL,
  jobdatetime VARCHAR(60) NOT NULL, jobdaytime VARCHAR(60) NOT NULL, jobneed VARCHAR(500) NOT NULL, jobway VARCHAR(40) NOT NULL,
  whichqgb VARCHAR(40) NOT NULL, quota INT NOT NULL, dojobnum INT DEFAULT 0 NOT NULL, catid INT NOT NULL, content VARCHAR(2000) NOT NULL);
-- full-time jobs (就业信息); ids start at 1001 so that getoneparttime.php can tell them from part-time jobs
CREATE TABLE job (id INT GENERATED BY DEFAULT AS IDENTITY (START WITH 1001) PRIMARY KEY, title VARCHAR(120) NOT NULL,
  company VARCHAR(80) NOT NULL, salary VARCHAR(40) NOT NULL, place VARCHAR(80) NOT NULL, people INT NOT NULL,
  requirement VARCHAR(500) NOT NULL, worktime VARCHAR(60) NOT NULL, content VARCHAR(3000) NOT NULL, contact VARCHAR(40) NOT NULL,
  phone VARCHAR(40) NOT NULL, pubtime TIMESTAMP NOT NULL, clicknum INT DEFAULT 0 NOT NULL, recommended INT DEFAULT 0 NOT NULL,
  applied INT DEFAULT 0 NOT NULL);
CREATE TABLE job_apply (id INT AUTO_INCREMENT PRIMARY KEY, job_id INT NOT NULL, stu_id VARCHAR(20), name VARCHAR(40) NOT NULL,
  age VARCHAR(10) NOT NULL, sex INT NOT NULL, stuid VARCHAR(20) NOT NULL, grade VARCHAR(20) NOT NULL, department VARCHAR(60) NOT NULL,
  major VARCHAR(60) NOT NULL, phone VARCHAR(20) NOT NULL, email VARCHAR(80) NOT NULL, catid INT NOT NULL,
  created TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
-- exchange type 1 出售 / 2 求购; lostfound type 1 丢失 / 2 拾到; onsale 1 shown, 0 taken down
CREATE TABLE exchange (id INT AUTO_INCREMENT PRIMARY KEY, stu_id VARCHAR(20) NOT NULL, title VARCHAR(100) NOT NULL,
  money VARCHAR(20) NOT NULL, content VARCHAR(2000) NOT NULL, publisher VARCHAR(40) NOT NULL, phone VARCHAR(20) NOT NULL,
  qq VARCHAR(20) NOT NULL, type INT NOT NULL, images VARCHAR(700) DEFAULT '' NOT NULL, pubtime TIMESTAMP NOT NULL,
  onsale INT DEFAULT 1 NOT NULL);
CREATE TABLE lostfound (id INT AUTO_INCREMENT PRIMARY KEY, stu_id VARCHAR(20) NOT NULL, title VARCHAR(100) NOT NULL,
  place VARCHAR(80) NOT NULL, ltime VARCHAR(40) NOT NULL, detail VARCHAR(2000) NOT NULL, publisher VARCHAR(40) NOT NULL,
  phone VARCHAR(20) NOT NULL, qq VARCHAR(20) NOT NULL, type INT NOT NULL, images VARCHAR(700) DEFAULT '' NOT NULL,
  pubtime TIMESTAMP NOT NULL, onsale INT DEFAULT 1 NOT NULL);
