-- mypage.db, the database the app copies from its assets into its files dir (comm.MyApp.chkDBFile).
-- The build (pom.xml) runs this file with the sqlite3 CLI from the project root into target/assets/mypage.db.
-- Only the tables and columns the app's queries use (comm.QAdapter and its neighbours), and the reference rows.
-- Text the app encrypts after the copy (Common.dbCopyAfterEncryption: T_MOTHERTEACHING, T_SERMON50, T_FAITHCHECK_GROUP,
-- T_FAITHCHECK_LIST, T_TRUTHBOOK_LIST, T_TRUTHBOOK_CHAPLIST) ships plain with ENC_YN = 'N'. T_TAPE_LIST and
-- T_TAPE_LIST_GUBUN ship already encrypted with comm.StringEncrypter (ENC_YN = 'Y'): nothing encrypts them before use.
-- Ids: GROUP_CD, Q_IDX and the truth chapters' M_NO carry the language in their first digit (KOR 1, ENG 2, JPA 3, CHI 4,
-- ZHO 5) so they stay unique across languages; tape M_NO start at 10001 (uploaded beside the truth chapters' M_NO).

CREATE TABLE T_VER (USER_CD INTEGER NOT NULL DEFAULT 0, KIND TEXT NOT NULL, LAST_DT TEXT, TIME_UTC TEXT, PRIMARY KEY (USER_CD, KIND));
CREATE TABLE T_ULIST (UCD INTEGER PRIMARY KEY AUTOINCREMENT, UID TEXT UNIQUE, NM TEXT, LSN TEXT, PNUM TEXT DEFAULT '', WIDGET CHAR(1) DEFAULT 'N',
  START_DT TEXT, LAST_DT TEXT, LEVEL INTEGER DEFAULT 1, SEASON INTEGER DEFAULT 1,
  CAPSULE1 INTEGER DEFAULT 0, CAPSULE2 INTEGER DEFAULT 0, CAPSULE3 INTEGER DEFAULT 0, CAPSULE4 INTEGER DEFAULT 0);
CREATE TABLE T_LANG_INFO (_id INTEGER PRIMARY KEY AUTOINCREMENT, LANG_KOR TEXT, LANG_ENG TEXT, LANG_ETC TEXT, SHORT_FILE_NM TEXT,
  USE_YN INTEGER DEFAULT 1, SORT_SEQ INTEGER);
-- WEEK_NO: week of the month, weeks starting on Sunday, week 1 holding the 1st (java.util.Calendar.WEEK_OF_MONTH)
CREATE TABLE T_CALENDAR (YYYYMMDD TEXT PRIMARY KEY, WEEK_NO INTEGER NOT NULL);
CREATE TABLE T_MOTHERTEACHING (SEQ_NO INTEGER NOT NULL, LANG CHAR(3) NOT NULL, TEACHING TEXT, ENC_YN CHAR(1) NOT NULL DEFAULT 'N',
  PRIMARY KEY (SEQ_NO, LANG));
CREATE TABLE T_MYGOAL (_id INTEGER PRIMARY KEY AUTOINCREMENT, USER_CD INTEGER, CONTENT TEXT, ING_YN CHAR(1) DEFAULT 'Y',
  INPUT_DT TEXT DEFAULT (datetime('now', 'localtime')));
CREATE TABLE T_MYPRAYER (_id INTEGER PRIMARY KEY AUTOINCREMENT, USER_CD INTEGER, CONTENT TEXT, ING_YN CHAR(1) DEFAULT 'Y',
  INPUT_DT TEXT DEFAULT (datetime('now', 'localtime')));
-- DAY_GB: 0 = Sunday .. 6 = Saturday, compared with strftime('%w', ..) (text), so it needs INTEGER affinity
CREATE TABLE T_FAITHCHECK_GROUP (GROUP_CD INTEGER NOT NULL, LANG CHAR(3) NOT NULL, GROUP_NM TEXT, DAY_GB INTEGER, SORT_SEQ INTEGER,
  DEL_YN CHAR(1) NOT NULL DEFAULT 'N', ENC_YN CHAR(1) NOT NULL DEFAULT 'N', PRIMARY KEY (GROUP_CD, LANG));
CREATE TABLE T_FAITHCHECK_LIST (Q_IDX INTEGER NOT NULL, LANG CHAR(3) NOT NULL, GROUP_CD INTEGER, SUBJECT TEXT, SORT_SEQ INTEGER,
  DEL_YN CHAR(1) NOT NULL DEFAULT 'N', ENC_YN CHAR(1) NOT NULL DEFAULT 'N', PRIMARY KEY (Q_IDX, LANG));
CREATE TABLE T_FAITHCHECK_MY (Q_IDX INTEGER NOT NULL, YYYYMM TEXT NOT NULL, WEEK_NO INTEGER NOT NULL, USER_CD INTEGER NOT NULL, POINT INTEGER,
  TIME_STAMP TEXT, SYNC_YN CHAR(1) DEFAULT 'N', TIME_UTC TEXT, PRIMARY KEY (Q_IDX, YYYYMM, WEEK_NO, USER_CD));
CREATE TABLE T_FAITHCHECK_AVG (YYYYMM TEXT NOT NULL, WEEK_NO INTEGER NOT NULL, GROUP_CD INTEGER NOT NULL, USER_CD INTEGER NOT NULL, AVG REAL,
  TIME_STAMP TEXT, PRIMARY KEY (YYYYMM, WEEK_NO, GROUP_CD, USER_CD));
-- no CNT or PAN_NO column here: the queries joining it with T_BIBLE_READ use both unqualified
CREATE TABLE T_BIBLE_LIST (BOOK_NO INTEGER NOT NULL, LANG CHAR(3) NOT NULL, TITLE TEXT, CNT_CHAPTER INTEGER, PRIMARY KEY (BOOK_NO, LANG));
CREATE TABLE T_BIBLE_READ (BOOK_NO INTEGER NOT NULL, CHAPTER INTEGER NOT NULL, USER_CD INTEGER NOT NULL, PAN_NO INTEGER NOT NULL, CNT INTEGER DEFAULT 0,
  TIME_STAMP TEXT, SYNC_YN CHAR(1) DEFAULT 'N', DEL_YN CHAR(1) NOT NULL DEFAULT 'N', TIME_UTC TEXT, PRIMARY KEY (BOOK_NO, CHAPTER, USER_CD, PAN_NO));
CREATE TABLE T_MYPAN (PAN_NO INTEGER NOT NULL, USER_CD INTEGER NOT NULL, MENU_NM TEXT NOT NULL, START_DT TEXT, END_DT TEXT, INFO TEXT, PERCENT REAL,
  SYNC_YN CHAR(1) NOT NULL DEFAULT 'N', DEL_YN CHAR(1) NOT NULL DEFAULT 'N', TIME_UTC TEXT, PRIMARY KEY (PAN_NO, USER_CD, MENU_NM));
CREATE TABLE T_TRUTHBOOK_LIST (TBOOK_NO INTEGER NOT NULL, LANG CHAR(3) NOT NULL, TITLE TEXT, CNT_CHAPTER INTEGER,
  ENC_YN CHAR(1) NOT NULL DEFAULT 'N', DEL_YN CHAR(1) NOT NULL DEFAULT 'N', PRIMARY KEY (TBOOK_NO, LANG));
CREATE TABLE T_TRUTHBOOK_CHAPLIST(M_NO INT,  LANG CHAR(3), TBOOK_NO INTEGER, CHAPTER INTEGER, TITLE VARCHAR, ENC_YN CHAR(1) NOT NULL DEFAULT 'N',
  DEL_YN CHAR(1) NOT NULL DEFAULT 'N', PRIMARY KEY(M_NO,LANG));
CREATE TABLE T_TRUTHBOOK_READ (M_NO INTEGER NOT NULL, USER_CD INTEGER NOT NULL, R_CNT INTEGER DEFAULT 0, TIME_STAMP TEXT, TIME_UTC TEXT,
  SYNC_YN CHAR(1) DEFAULT 'N', PRIMARY KEY (M_NO, USER_CD));
CREATE TABLE T_TRUTHBOOK_XTH (TBOOK_NO INTEGER NOT NULL, USER_CD INTEGER NOT NULL, TOT_R_CNT INTEGER DEFAULT 0, PRIMARY KEY (TBOOK_NO, USER_CD));
CREATE TABLE T_TAPE_LIST (M_NO INTEGER PRIMARY KEY, GROUP_NM TEXT, LIST_NO INTEGER, TAPE_TITLE TEXT, PLAY_TIME TEXT, KEYWORD TEXT, SUMMARY TEXT,
  ENC_YN CHAR(1) NOT NULL DEFAULT 'N', DEL_YN CHAR(1) NOT NULL DEFAULT 'N');
CREATE TABLE T_TAPE_CHECK (M_NO INTEGER NOT NULL, USER_CD INTEGER NOT NULL, L_CNT INTEGER DEFAULT 0, TIME_STAMP TEXT, TIME_UTC TEXT,
  SYNC_YN CHAR(1) DEFAULT 'N', PRIMARY KEY (M_NO, USER_CD));
CREATE TABLE T_TAPE_LIST_GUBUN (IDX INTEGER PRIMARY KEY, LIST_GUBUN TEXT, SORT_SEQ INTEGER, LIST_TITLE TEXT, ENC_YN CHAR(1) NOT NULL DEFAULT 'N');
CREATE TABLE T_SERMON50 (SERMON_NO INTEGER NOT NULL, LANG CHAR(3) NOT NULL, STEP INTEGER, CHAPTER INTEGER, TITLE TEXT,
  ENC_YN CHAR(1) NOT NULL DEFAULT 'N', PRIMARY KEY (SERMON_NO, LANG));
CREATE TABLE T_SERMON50_MY (SERMON_NO INTEGER NOT NULL, USER_CD INTEGER NOT NULL, L1_CNT INTEGER DEFAULT 0, L2_CNT INTEGER DEFAULT 0,
  PASS_YN CHAR(1) DEFAULT 'N', WMC_PASS_YN CHAR(1) DEFAULT 'N', TIME_STAMP TEXT, TIME_UTC TEXT, SYNC_YN CHAR(1) DEFAULT 'N',
  PRIMARY KEY (SERMON_NO, USER_CD));
CREATE TABLE T_WATVCONTENT(WATV_IDX INTEGER NOT NULL, LANG VARCHAR, GUBUN INTEGER, TITLE VARCHAR, CONTENT TEXT, DISPLAY_DT DATETIME,
  TIME_STAMP DATETIME DEFAULT CURRENT_TIMESTAMP, SUB_TITLE VARCHAR, ENC_YN CHAR(1) NOT NULL DEFAULT 'N', PRIMARY KEY(WATV_IDX,LANG));
CREATE TABLE T_WATVCONTENT_READ (WATV_IDX INTEGER NOT NULL, USER_CD INTEGER NOT NULL, READ_DT TEXT, PRIMARY KEY (WATV_IDX, USER_CD));

-- the version row QAdapter.setDBVersion updates after the copy (Common.DB_UPDATE_DT2 until then)
INSERT INTO T_VER (USER_CD, KIND, LAST_DT, TIME_UTC) VALUES (0, 'DB_VER', '2013-08-21 00:00:00', '2013-08-20 15:00:00');

-- Korean and English: 66 bible books, faith-check groups and questions for each weekday
-- (ten groups, two on Sunday, Wednesday and Friday: the row-to-weekday order MyFaithCheck_History reads), 13 teachings (MotherTeaching shows 13),
-- truth books (TBOOK_NO <= 7) and sermon books (> 7) with their chapters, the 70 sermons (7 steps of 10)
INSERT INTO T_BIBLE_LIST (BOOK_NO, LANG, TITLE, CNT_CHAPTER) VALUES
  (1, 'KOR', '창세기', 50),
  (2, 'KOR', '출애굽기', 40),
  (3, 'KOR', '레위기', 27),
  (4, 'KOR', '민수기', 36),
  (5, 'KOR', '신명기', 34),
  (6, 'KOR', '여호수아', 24),
  (7, 'KOR', '사사기', 21),
  (8, 'KOR', '룻기', 4),
  (9, 'KOR', '사무엘상', 31),
  (10, 'KOR', '사무엘하', 24),
  (11, 'KOR', '열왕기상', 22),
  (12, 'KOR', '열왕기하', 25),
  (13, 'KOR', '역대상', 29),
  (14, 'KOR', '역대하', 36),
  (15, 'KOR', '에스라', 10),
  (16, 'KOR', '느헤미야', 13),
  (17, 'KOR', '에스더', 10),
  (18, 'KOR', '욥기', 42),
  (19, 'KOR', '시편', 150),
  (20, 'KOR', '잠언', 31),
  (21, 'KOR', '전도서', 12),
  (22, 'KOR', '아가', 8),
  (23, 'KOR', '이사야', 66),
  (24, 'KOR', '예레미야', 52),
  (25, 'KOR', '예레미야애가', 5),
  (26, 'KOR', '에스겔', 48),
  (27, 'KOR', '다니엘', 12),
  (28, 'KOR', '호세아', 14),
  (29, 'KOR', '요엘', 3),
  (30, 'KOR', '아모스', 9),
  (31, 'KOR', '오바댜', 1),
  (32, 'KOR', '요나', 4),
  (33, 'KOR', '미가', 7),
  (34, 'KOR', '나훔', 3),
  (35, 'KOR', '하박국', 3),
  (36, 'KOR', '스바냐', 3),
  (37, 'KOR', '학개', 2),
  (38, 'KOR', '스가랴', 14),
  (39, 'KOR', '말라기', 4),
  (40, 'KOR', '마태복음', 28),
  (41, 'KOR', '마가복음', 16),
  (42, 'KOR', '누가복음', 24),
  (43, 'KOR', '요한복음', 21),
  (44, 'KOR', '사도행전', 28),
  (45, 'KOR', '로마서', 16),
  (46, 'KOR', '고린도전서', 16),
  (47, 'KOR', '고린도후서', 13),
  (48, 'KOR', '갈라디아서', 6),
  (49, 'KOR', '에베소서', 6),
  (50, 'KOR', '빌립보서', 4),
  (51, 'KOR', '골로새서', 4),
  (52, 'KOR', '데살로니가전서', 5),
  (53, 'KOR', '데살로니가후서', 3),
  (54, 'KOR', '디모데전서', 6),
  (55, 'KOR', '디모데후서', 4),
  (56, 'KOR', '디도서', 3),
  (57, 'KOR', '빌레몬서', 1),
  (58, 'KOR', '히브리서', 13),
  (59, 'KOR', '야고보서', 5),
  (60, 'KOR', '베드로전서', 5),
  (61, 'KOR', '베드로후서', 3),
  (62, 'KOR', '요한일서', 5),
  (63, 'KOR', '요한이서', 1),
  (64, 'KOR', '요한삼서', 1),
  (65, 'KOR', '유다서', 1),
  (66, 'KOR', '요한계시록', 22);
INSERT INTO T_FAITHCHECK_GROUP (GROUP_CD, LANG, GROUP_NM, DAY_GB, SORT_SEQ, ENC_YN) VALUES
  (101, 'KOR', '감사', 0, 1, 'N'),
  (102, 'KOR', '기도', 1, 1, 'N'),
  (103, 'KOR', '말씀', 2, 1, 'N'),
  (104, 'KOR', '예배', 3, 1, 'N'),
  (105, 'KOR', '사랑', 4, 1, 'N'),
  (106, 'KOR', '겸손', 5, 1, 'N'),
  (107, 'KOR', '안식', 6, 1, 'N'),
  (108, 'KOR', '찬양', 0, 2, 'N'),
  (109, 'KOR', '전도', 3, 2, 'N'),
  (110, 'KOR', '순종', 5, 2, 'N');
INSERT INTO T_FAITHCHECK_LIST (Q_IDX, LANG, GROUP_CD, SUBJECT, SORT_SEQ, ENC_YN) VALUES
  (1001, 'KOR', 101, '오늘 감사의 기도를 드렸습니까?', 1, 'N'),
  (1002, 'KOR', 101, '불평하지 않고 감사했습니까?', 2, 'N'),
  (1011, 'KOR', 102, '아침에 기도했습니까?', 1, 'N'),
  (1012, 'KOR', 102, '저녁에 기도했습니까?', 2, 'N'),
  (1021, 'KOR', 103, '성경을 읽었습니까?', 1, 'N'),
  (1022, 'KOR', 103, '읽은 말씀을 실천했습니까?', 2, 'N'),
  (1031, 'KOR', 104, '예배에 참석했습니까?', 1, 'N'),
  (1032, 'KOR', 104, '정성으로 찬양했습니까?', 2, 'N'),
  (1041, 'KOR', 105, '가족을 사랑으로 대했습니까?', 1, 'N'),
  (1042, 'KOR', 105, '이웃을 도왔습니까?', 2, 'N'),
  (1051, 'KOR', 106, '먼저 양보했습니까?', 1, 'N'),
  (1052, 'KOR', 106, '남을 판단하지 않았습니까?', 2, 'N'),
  (1061, 'KOR', 107, '안식일을 거룩하게 지켰습니까?', 1, 'N'),
  (1062, 'KOR', 107, '한 주를 돌아보았습니까?', 2, 'N'),
  (1071, 'KOR', 108, '찬송으로 하루를 시작했습니까?', 1, 'N'),
  (1081, 'KOR', 109, '복음을 전했습니까?', 1, 'N'),
  (1091, 'KOR', 110, '말씀에 순종했습니까?', 1, 'N');
INSERT INTO T_MOTHERTEACHING (SEQ_NO, LANG, TEACHING, ENC_YN) VALUES
  (1, 'KOR', '항상 기뻐하고 감사하십시오.', 'N'),
  (2, 'KOR', '먼저 인사하십시오.', 'N'),
  (3, 'KOR', '먼저 양보하십시오.', 'N'),
  (4, 'KOR', '서로 칭찬하고 격려하십시오.', 'N'),
  (5, 'KOR', '겸손히 섬기십시오.', 'N'),
  (6, 'KOR', '말을 부드럽게 하십시오.', 'N'),
  (7, 'KOR', '남의 허물을 덮어 주십시오.', 'N'),
  (8, 'KOR', '약속을 지키십시오.', 'N'),
  (9, 'KOR', '쉬지 말고 기도하십시오.', 'N'),
  (10, 'KOR', '날마다 말씀을 읽으십시오.', 'N'),
  (11, 'KOR', '가족을 사랑으로 돌보십시오.', 'N'),
  (12, 'KOR', '작은 일에도 충성하십시오.', 'N'),
  (13, 'KOR', '오늘 받은 은혜를 기억하십시오.', 'N');
INSERT INTO T_TRUTHBOOK_LIST (TBOOK_NO, LANG, TITLE, CNT_CHAPTER, ENC_YN) VALUES
  (1, 'KOR', '믿음의 기초', 3, 'N'),
  (2, 'KOR', '기도의 삶', 3, 'N'),
  (3, 'KOR', '말씀과 순종', 3, 'N'),
  (8, 'KOR', '설교집 1', 3, 'N'),
  (9, 'KOR', '설교집 2', 3, 'N');
INSERT INTO T_TRUTHBOOK_CHAPLIST (M_NO, LANG, TBOOK_NO, CHAPTER, TITLE, ENC_YN) VALUES
  (1101, 'KOR', 1, 1, '믿음이란', 'N'),
  (1102, 'KOR', 1, 2, '하나님을 아는 것', 'N'),
  (1103, 'KOR', 1, 3, '구원의 길', 'N'),
  (1201, 'KOR', 2, 1, '기도의 뜻', 'N'),
  (1202, 'KOR', 2, 2, '쉬지 않는 기도', 'N'),
  (1203, 'KOR', 2, 3, '감사의 기도', 'N'),
  (1301, 'KOR', 3, 1, '말씀의 능력', 'N'),
  (1302, 'KOR', 3, 2, '순종의 축복', 'N'),
  (1303, 'KOR', 3, 3, '행함이 있는 믿음', 'N'),
  (1801, 'KOR', 8, 1, '설교 1', 'N'),
  (1802, 'KOR', 8, 2, '설교 2', 'N'),
  (1803, 'KOR', 8, 3, '설교 3', 'N'),
  (1901, 'KOR', 9, 1, '설교 1', 'N'),
  (1902, 'KOR', 9, 2, '설교 2', 'N'),
  (1903, 'KOR', 9, 3, '설교 3', 'N');
INSERT INTO T_SERMON50 (SERMON_NO, LANG, STEP, CHAPTER, TITLE, ENC_YN) WITH RECURSIVE N(X) AS (SELECT 1 UNION ALL SELECT X + 1 FROM N WHERE X < 70) SELECT X, 'KOR', (X + 9) / 10, X, '설교 ' || X, 'N' FROM N;

INSERT INTO T_BIBLE_LIST (BOOK_NO, LANG, TITLE, CNT_CHAPTER) VALUES
  (1, 'ENG', 'Genesis', 50),
  (2, 'ENG', 'Exodus', 40),
  (3, 'ENG', 'Leviticus', 27),
  (4, 'ENG', 'Numbers', 36),
  (5, 'ENG', 'Deuteronomy', 34),
  (6, 'ENG', 'Joshua', 24),
  (7, 'ENG', 'Judges', 21),
  (8, 'ENG', 'Ruth', 4),
  (9, 'ENG', '1 Samuel', 31),
  (10, 'ENG', '2 Samuel', 24),
  (11, 'ENG', '1 Kings', 22),
  (12, 'ENG', '2 Kings', 25),
  (13, 'ENG', '1 Chronicles', 29),
  (14, 'ENG', '2 Chronicles', 36),
  (15, 'ENG', 'Ezra', 10),
  (16, 'ENG', 'Nehemiah', 13),
  (17, 'ENG', 'Esther', 10),
  (18, 'ENG', 'Job', 42),
  (19, 'ENG', 'Psalms', 150),
  (20, 'ENG', 'Proverbs', 31),
  (21, 'ENG', 'Ecclesiastes', 12),
  (22, 'ENG', 'Song of Songs', 8),
  (23, 'ENG', 'Isaiah', 66),
  (24, 'ENG', 'Jeremiah', 52),
  (25, 'ENG', 'Lamentations', 5),
  (26, 'ENG', 'Ezekiel', 48),
  (27, 'ENG', 'Daniel', 12),
  (28, 'ENG', 'Hosea', 14),
  (29, 'ENG', 'Joel', 3),
  (30, 'ENG', 'Amos', 9),
  (31, 'ENG', 'Obadiah', 1),
  (32, 'ENG', 'Jonah', 4),
  (33, 'ENG', 'Micah', 7),
  (34, 'ENG', 'Nahum', 3),
  (35, 'ENG', 'Habakkuk', 3),
  (36, 'ENG', 'Zephaniah', 3),
  (37, 'ENG', 'Haggai', 2),
  (38, 'ENG', 'Zechariah', 14),
  (39, 'ENG', 'Malachi', 4),
  (40, 'ENG', 'Matthew', 28),
  (41, 'ENG', 'Mark', 16),
  (42, 'ENG', 'Luke', 24),
  (43, 'ENG', 'John', 21),
  (44, 'ENG', 'Acts', 28),
  (45, 'ENG', 'Romans', 16),
  (46, 'ENG', '1 Corinthians', 16),
  (47, 'ENG', '2 Corinthians', 13),
  (48, 'ENG', 'Galatians', 6),
  (49, 'ENG', 'Ephesians', 6),
  (50, 'ENG', 'Philippians', 4),
  (51, 'ENG', 'Colossians', 4),
  (52, 'ENG', '1 Thessalonians', 5),
  (53, 'ENG', '2 Thessalonians', 3),
  (54, 'ENG', '1 Timothy', 6),
  (55, 'ENG', '2 Timothy', 4),
  (56, 'ENG', 'Titus', 3),
  (57, 'ENG', 'Philemon', 1),
  (58, 'ENG', 'Hebrews', 13),
  (59, 'ENG', 'James', 5),
  (60, 'ENG', '1 Peter', 5),
  (61, 'ENG', '2 Peter', 3),
  (62, 'ENG', '1 John', 5),
  (63, 'ENG', '2 John', 1),
  (64, 'ENG', '3 John', 1),
  (65, 'ENG', 'Jude', 1),
  (66, 'ENG', 'Revelation', 22);
INSERT INTO T_FAITHCHECK_GROUP (GROUP_CD, LANG, GROUP_NM, DAY_GB, SORT_SEQ, ENC_YN) VALUES
  (201, 'ENG', 'Thanks', 0, 1, 'N'),
  (202, 'ENG', 'Prayer', 1, 1, 'N'),
  (203, 'ENG', 'The Word', 2, 1, 'N'),
  (204, 'ENG', 'Worship', 3, 1, 'N'),
  (205, 'ENG', 'Love', 4, 1, 'N'),
  (206, 'ENG', 'Humility', 5, 1, 'N'),
  (207, 'ENG', 'Rest', 6, 1, 'N'),
  (208, 'ENG', 'Praise', 0, 2, 'N'),
  (209, 'ENG', 'Witness', 3, 2, 'N'),
  (210, 'ENG', 'Obedience', 5, 2, 'N');
INSERT INTO T_FAITHCHECK_LIST (Q_IDX, LANG, GROUP_CD, SUBJECT, SORT_SEQ, ENC_YN) VALUES
  (2001, 'ENG', 201, 'Did I pray with thanks today?', 1, 'N'),
  (2002, 'ENG', 201, 'Did I give thanks instead of complaining?', 2, 'N'),
  (2011, 'ENG', 202, 'Did I pray in the morning?', 1, 'N'),
  (2012, 'ENG', 202, 'Did I pray in the evening?', 2, 'N'),
  (2021, 'ENG', 203, 'Did I read the Bible?', 1, 'N'),
  (2022, 'ENG', 203, 'Did I practise what I read?', 2, 'N'),
  (2031, 'ENG', 204, 'Did I attend the service?', 1, 'N'),
  (2032, 'ENG', 204, 'Did I sing praises with my whole heart?', 2, 'N'),
  (2041, 'ENG', 205, 'Did I treat my family with love?', 1, 'N'),
  (2042, 'ENG', 205, 'Did I help a neighbour?', 2, 'N'),
  (2051, 'ENG', 206, 'Did I give way first?', 1, 'N'),
  (2052, 'ENG', 206, 'Did I keep from judging others?', 2, 'N'),
  (2061, 'ENG', 207, 'Did I keep the Sabbath holy?', 1, 'N'),
  (2062, 'ENG', 207, 'Did I look back on the week?', 2, 'N'),
  (2071, 'ENG', 208, 'Did I start the day with a hymn?', 1, 'N'),
  (2081, 'ENG', 209, 'Did I share the gospel?', 1, 'N'),
  (2091, 'ENG', 210, 'Did I obey the Word?', 1, 'N');
INSERT INTO T_MOTHERTEACHING (SEQ_NO, LANG, TEACHING, ENC_YN) VALUES
  (1, 'ENG', 'Always rejoice and give thanks.', 'N'),
  (2, 'ENG', 'Be the first to greet.', 'N'),
  (3, 'ENG', 'Be the first to give way.', 'N'),
  (4, 'ENG', 'Praise and encourage one another.', 'N'),
  (5, 'ENG', 'Serve with humility.', 'N'),
  (6, 'ENG', 'Speak gently.', 'N'),
  (7, 'ENG', 'Cover the faults of others.', 'N'),
  (8, 'ENG', 'Keep your promises.', 'N'),
  (9, 'ENG', 'Pray without ceasing.', 'N'),
  (10, 'ENG', 'Read the Word every day.', 'N'),
  (11, 'ENG', 'Care for your family with love.', 'N'),
  (12, 'ENG', 'Be faithful in small things.', 'N'),
  (13, 'ENG', 'Remember the grace you received today.', 'N');
INSERT INTO T_TRUTHBOOK_LIST (TBOOK_NO, LANG, TITLE, CNT_CHAPTER, ENC_YN) VALUES
  (1, 'ENG', 'Foundations of Faith', 3, 'N'),
  (2, 'ENG', 'A Life of Prayer', 3, 'N'),
  (3, 'ENG', 'The Word and Obedience', 3, 'N'),
  (8, 'ENG', 'Sermon Book 1', 3, 'N'),
  (9, 'ENG', 'Sermon Book 2', 3, 'N');
INSERT INTO T_TRUTHBOOK_CHAPLIST (M_NO, LANG, TBOOK_NO, CHAPTER, TITLE, ENC_YN) VALUES
  (2101, 'ENG', 1, 1, 'What Faith Is', 'N'),
  (2102, 'ENG', 1, 2, 'Knowing God', 'N'),
  (2103, 'ENG', 1, 3, 'The Way of Salvation', 'N'),
  (2201, 'ENG', 2, 1, 'The Meaning of Prayer', 'N'),
  (2202, 'ENG', 2, 2, 'Praying Without Ceasing', 'N'),
  (2203, 'ENG', 2, 3, 'Prayers of Thanks', 'N'),
  (2301, 'ENG', 3, 1, 'The Power of the Word', 'N'),
  (2302, 'ENG', 3, 2, 'The Blessing of Obedience', 'N'),
  (2303, 'ENG', 3, 3, 'Faith That Acts', 'N'),
  (2801, 'ENG', 8, 1, 'Sermon 1', 'N'),
  (2802, 'ENG', 8, 2, 'Sermon 2', 'N'),
  (2803, 'ENG', 8, 3, 'Sermon 3', 'N'),
  (2901, 'ENG', 9, 1, 'Sermon 1', 'N'),
  (2902, 'ENG', 9, 2, 'Sermon 2', 'N'),
  (2903, 'ENG', 9, 3, 'Sermon 3', 'N');
INSERT INTO T_SERMON50 (SERMON_NO, LANG, STEP, CHAPTER, TITLE, ENC_YN) WITH RECURSIVE N(X) AS (SELECT 1 UNION ALL SELECT X + 1 FROM N WHERE X < 70) SELECT X, 'ENG', (X + 9) / 10, X, 'Sermon ' || X, 'N' FROM N;
-- Korean tapes only, grouped by GROUP_NM: '<n>' + R.string.sc_collection ("집"), or a name listed in R.string.sc_grp3
-- ("'전도','교육Ⅰ','FM'", the names SermonTapeCheck gives its third tab). Plain text of the encrypted columns: titles 1집 믿음의 시작,
-- 기도하는 사람; 2집 감사의 노래, 작은 일에 충성; 7집 말씀의 빛, 사랑의 계명; 8집 겸손한 마음; 15집 새 힘을 얻는 사람, 소망의 길;
-- 16집 한마음; 전도 유월절의 의미; 교육Ⅰ 초막절의 기쁨.
-- Keyword categories: 신앙 (믿음, 기도, 감사) and 절기 (유월절, 초막절); each tape's KEYWORD lists some of these.
INSERT INTO T_TAPE_LIST (M_NO, GROUP_NM, LIST_NO, TAPE_TITLE, PLAY_TIME, KEYWORD, SUMMARY, ENC_YN) VALUES
  (10001, '1집', 1, '5E3VLTz28Ixa2YAjYYNWO2JvQTthZQANQh5isD6IeVo=', '00:52:10', 'cfnRBrYBTgePudW7/i8yoA==', 'V1fEgTWZDFWkXGbeuoT5Vmh/TS191tNLT7Z42eEP+cXoGKcvU0C4BmGkjXJo7w3bRy1itwK9aPDMsxEHyUE37mVYJuF9bTvSKQAE6H08MM4=', 'Y'),
  (10002, '1집', 2, 'UdqV6nHx1zzgMNmQsGWIVQlQxVNaNhiFJKlFlqxObJc=', '00:48:35', '1uyZJLIuO5U1I9uk3PwJJw==', 'sQ2DDFomJhlqzQFOVtZG8Q7YZpER5s+Gb9gGMDftU7c1h5pCn1tRABhiyH6xXgf4', 'Y'),
  (10003, '2집', 1, 'wJw5PXQVyzppX2GtHANtELpjQws6iO0xPq//XQ+cFcs=', '00:50:02', '3glwQ7ONue7Zyxcz6TUBxA==', 'JgjqCBoPRu9ImSVnEIqoq3svhP6kThFcizfgHFb4mIcgfiPASnZHOF1KPirBSUYLD1PINnv6OO50UIdgjHJuKw==', 'Y'),
  (10004, '2집', 2, 'SLCXAExtThswhdYxJWhggLGgTvj2a/XHRD6+MeBw57M=', '00:45:20', 'F+Ig9k1KQgFRLWDjo+dd9w==', 'SLCXAExtThswhdYxJWhggHlZlgoP7Yl18vsq6gfTGuHSzSWU/TNt49Wh00yEnnRx/YLYzO/GDC30oUsuCdX2rA==', 'Y'),
  (10005, '7집', 1, 'vPPRySJWSPj/RWveGU3gjw==', '00:55:00', '+oRiM3xDjlRg4t938dvNeQ==', 'aYjid2M6n04PtJi7ApboNmltFhnYPgNWSmnLErot0aAfubO1yjRpmn4CElf0XeGOydh5u7t76BVk4Sd2zz+vew==', 'Y'),
  (10006, '7집', 2, 'mhmsqBvSYn5mfovp+S6Gr2FH/talCLwlnanX4D5hLgc=', '00:47:45', '08KSVp6a0OlUSRunixhPwA==', 'Q+7A2qJd00BMfLiIg0WV5lhfq75RYPiYyTheZNbw76tEFL8jBabEoLHzRbk+99YgiyNSnP/BnKf85ObmSq9+wg==', 'Y'),
  (10007, '8집', 1, 'hrmCdnYyOAel+5R/bJftnF9/MoprgpCn9pCKFluko68=', '00:51:30', 'F+Ig9k1KQgFRLWDjo+dd9w==', 'hrmCdnYyOAel+5R/bJftnCIkb4A17JWn5sZW0wjcJqYaPh/WkW0wf9/Q2cy0MSA+2FiSm1uSFT42/vHua6+M2w==', 'Y'),
  (10008, '15집', 1, 'A39LAbDMnaefatzpWOEzvntPUPCHpgwELayZujAOICg=', '00:49:10', '1uyZJLIuO5U1I9uk3PwJJw==', '52IntZoh3dx4dG0wPDc3o6SIQK3BsjqwEdgwrByBDsal7DNojqeglPa/yxUt5kjluKQJPp9wlzt8O8/m3/ev2A==', 'Y'),
  (10009, '15집', 2, 'JZ1BlNwdt3QkU1p92yYGMQ==', '00:53:25', '+oRiM3xDjlRg4t938dvNeQ==', 'DUH15DSIMrb9T+Ab0DyylEjkDoB5A6+iOaGwRAWGDxXfk2F5kg/tuPk4DsNjD3mi6bJ8LQ9b8ReL3hgJeU3kCA==', 'Y'),
  (10010, '16집', 1, 'Fc9JOaDAUjpt3FRs1F3yIw==', '00:46:40', '3glwQ7ONue7Zyxcz6TUBxA==', 'ZkZ3npnMTI9VRA1onQJC/dfjWMZDgHUrFQVHBNY38S7ziFhv4+ix0j2lkO+zmkqYldPcJL18Md1GcUpHguKNvA==', 'Y'),
  (10011, '전도', 1, 'Na8DumL6M1/P5/H/K72It4iM1f/ybG5MkI2jvQvWBB4=', '00:58:00', 'ZQ87c7ydMuNt25jj0DtnNQ==', 'Na8DumL6M1/P5/H/K72It/1GtbXxK0/rv7LQK8HrxYIatrJqlqgkZ+R5YB9KX/+ncm8Ho/Tw4mG+g0IysA+W4Q==', 'Y'),
  (10012, '교육Ⅰ', 1, 'Qzm5cAaY3MNCmgVpeiRM7HOuz7+2wLzOGsmlnp66b1U=', '00:54:15', 'l/I0nrERPOeK2ydikaPqew==', 'Qzm5cAaY3MNCmgVpeiRM7C8Mdxaq1SYje265FqVgzEQSXXwm5ZACogroRGDd9ymU', 'Y');
INSERT INTO T_TAPE_LIST_GUBUN (IDX, LIST_GUBUN, SORT_SEQ, LIST_TITLE, ENC_YN) VALUES
  (1, 'QcsLWXYRVruaUDdtMn7lHQ==', 1, 'F+Ig9k1KQgFRLWDjo+dd9w==', 'Y'),
  (2, 'QcsLWXYRVruaUDdtMn7lHQ==', 1, '1uyZJLIuO5U1I9uk3PwJJw==', 'Y'),
  (3, 'QcsLWXYRVruaUDdtMn7lHQ==', 1, '3glwQ7ONue7Zyxcz6TUBxA==', 'Y'),
  (4, 'oj9xa4i8ETows0tZEDFRyA==', 2, 'ZQ87c7ydMuNt25jj0DtnNQ==', 'Y'),
  (5, 'oj9xa4i8ETows0tZEDFRyA==', 2, 'l/I0nrERPOeK2ydikaPqew==', 'Y');

-- the asset scripts the app runs itself: the calendar, the language list, and the Japanese and Chinese rows
.read src/main/assets/T_CALENDAR.sql
.read src/main/assets/T_LANG_INFO.sql
.read src/main/assets/JPA_LANG.sql
.read src/main/assets/CHI_LANG.sql
.read src/main/assets/ZHO_LANG.sql
