-- Stand-in for the product's server scripts: seed data of the embedded H2 database.
-- Passwords are Encrypt.It(name, password): JSMITH Summer23 (before: Spring23, Winter22, Autumn22),
-- MJONES Finance9, BLEE Develop7, KDAVIS Kdavis11.
set schema mill;
insert into sysinfo values('\\reports\output', 6, 1, 1, 0, 0, 1, 1);
insert into we_clients values('CLIENT-A'), ('CLIENT-B');
insert into constituents values('0000000101', 'Ann Admin'), ('0000000102', 'John Smith'), ('0000000103', 'Mary Jones'),
  ('0000000104', 'Bob Lee'), ('0000000105', 'Kim Davis'), ('0000000106', 'Pat New');
insert into userlist(user_name, "USER_ID#", user_mill_admin, user_flags, user_sql_group) values
  ('DEVELOPMENT', 'group', 0, '10001110', null), ('FINANCE', 'group', 0, '01000100', null),
  ('sa', null, 1, '00100011', 'DEVELOPMENT'), ('millennium_admin', null, 1, '00100011', 'DEVELOPMENT');
insert into userlist(user_name, user_mill_admin, user_password, user_password1, user_password2, user_password3,
  user_password4, user_cons_id, user_group, user_sql_group, user_gift_trans, user_dues_trans, user_comment,
  user_must_change, user_flags, user_qlikview, user_qlik_group, user_wealth, user_receipt, client_id,
  user_defdisplay, user_info, user_shortlong, user_sort, user_filter) values
  ('ADMIN', 1, null, null, null, null, null, '0000000101', 'A', 'DEVELOPMENT', 10, 10, 'Administrator',
   'N', '00100011', 0, null, 0, 0, null, null, null, null, null, null),
  ('JSMITH', 0, '010111101111100101011011111111100101111000101101000010000000010101100010101110101101011111111000001001010111001110010000111010000000010100100110000100110110000110111110110101100011001100010100000000010000111101101100100001001110000111000010', '010111101111100101011011111111100101111000101101000010000000010101100010101110101101011111111000001001010111001110010000111010000000010100100110000100110110000110111110110101100011001100010100000000010000111101101100100001001110000111000010', '010111101111110001001011111010100100100100101101000010000000010101100010101110101101011111111000001001010111001110010000111010000000010100100110000100110110000110111110110101100011001100010100000000010000111101101100100001001110000111000010', '010110101110000101110000110111000111110000001111001011100110111010001011111000110000000000100001000011100001110001111001100100011110111011001111111111000000101001100111101111111101110011111101001010100111100010010101111011010000101000101011', '010011000000111100111000000001010010111101011110010110011011010111010010001010100100011101101000010101011010001111000000110110000011010100010110000000110001000101101110100001101110001111000100111100010011111101011100101101001101000111110010', '0000000102', 'R', 'DEVELOPMENT', 120, 60,
   'Major gifts officer', 'N', '10001100', 1, 'FINANCE', 3, 5, 'CLIENT-A', '0105', 'js info', 'L', 'S1', 'F1'),
  ('MJONES', 0, '010010100000111100110101000010000101000100011101010011000101000110111101110100010010100001110101101000011001110111001001110111010011010001000001011011011010100111010101001010010100000001001101011110011011010100100001011101011000110010011001', '010010100000111100110101000010000101000100011101010011000101000110111101110100010010100001110101101000011001110111001001110111010011010001000001011011011010100111010101001010010100000001001101011110011011010100100001011101011000110010011001', null, null, null, '0000000103', 'R', 'FINANCE', 10, 10, 'Finance',
   'N', '01000100', 0, null, 0, 0, null, '01', 'mj info', 'S', 'S2', 'F2'),
  ('BLEE', 0, '011110000001101100111110000011100010011001000011000000000001101001110110010111001010100111110110000100100011100001000101010100101010111010010100111000010010111001001010011100001011110111001010001001100000110000011001011001101000001010101000', '011110000001101100111110000011100010011001000011000000000001101001110110010111001010100111110110000100100011100001000101010100101010111010010100111000010010111001001010011100001011110111001010001001100000110000011001011001101000001010101000', null, null, null, '0000000104', 'E', 'DEVELOPMENT', 10, 10, 'Events',
   'N', '00100000', 0, null, 0, 0, null, null, null, null, null, null),
  ('KDAVIS', 0, '011010111110111110010000110000001010001010101110111111110010111000010000000101100000000100011100000111000001110000111110010001000110111110001010100010101000101010101100111100101101110100111000011110001011100010011010111000001100101100100110', '011010111110111110010000110000001010001010101110111111110010111000010000000101100000000100011100000111000001110000111110010001000110111110001010100010101000101010101100111100101101110100111000011110001011100010011010111000001100101100100110', null, null, null, '0000000105', 'R', 'FINANCE', 10, 10, 'Temporary',
   'Y', '00100000', 0, null, 0, 0, null, null, null, null, null, null);
insert into sorts(primarykey, userid, filenum, sortfield1, order1, sort_name, profiles_active, snapshot_active) values
  (1, 'JSMITH', '01', 'name', 'A', 'By Name', 'N', 'Y'), (2, 'JSMITH', '05', 'amount', 'D', 'By Amount', 'N', 'Y'),
  (3, 'JSMITH', '01', 'city', 'A', 'By City', 'Y', 'N'), (4, 'JSMITH', '02', 'zip', 'A', 'Zip Order', 'N', 'N'),
  (5, 'millennium_admin', '01', 'name', 'A', 'Snapshot Default', 'N', 'Y'),
  (6, 'millennium_admin', '01', 'name', 'A', 'Profile Default', 'Y', 'N'),
  (7, 'MJONES', '01', 'name', 'D', 'Snapshot Default', 'N', 'Y'), (8, 'BLEE', '01', 'state', 'A', 'By Name', 'N', 'Y'),
  (9, 'MJONES', '05', 'amount', 'A', 'Snapshot Default', 'N', 'Y');
alter table sorts alter column primarykey restart with 100;
insert into filters(primarykey, user_name, filter_name, file_number, line_number, criteria, details, profiles_active,
  snapshot_active) values
  (10, 'JSMITH', 'Major Donors', '01', 1, 'amount > 1000', 'Gifts over 1000', 'N', 'Y'),
  (11, 'JSMITH', 'Major Donors', '01', 2, 'state = NY', 'in New York', 'N', 'Y'),
  (12, 'JSMITH', 'Recent Gifts', '05', 1, 'date > 2020', 'Since 2020', 'N', 'Y'),
  (13, 'JSMITH', 'Local Only', '01', 1, 'city = Albany', 'Albany', 'Y', 'N'),
  (14, 'millennium_admin', 'Snapshot Default', '01', 1, 'name > A', 'All', 'N', 'Y'),
  (15, 'MJONES', 'Snapshot Default', '01', 1, 'name > M', 'M on', 'N', 'Y');
alter table filters alter column primarykey restart with 100;
insert into user_settings(user_name, snap_defdisplay, snap_sort01, snap_filter01, snap_sort05, snap_filter05, headers,
  separators, popup_menus, linked_data, copy_col1, copy_col2, copy_col3, copy_col4, copy_col5, copy_col6, copy_col7, copy_col8, copy_col9, copy_col10, copy_col11, copy_col12, copy_col13, copy_col14, copy_col15, copy_col16, copy_col17, copy_col18, copy_col19, copy_col20, copy_match) values
  ('JSMITH', '0105', 1, 10, 2, 12, 'js headers', 'js separators', 'js popups', 'js linked', 'js_col1', 'js_col2', 'js_col3', 'js_col4', 'js_col5', 'js_col6', 'js_col7', 'js_col8', 'js_col9', 'js_col10', 'js_col11', 'js_col12', 'js_col13', 'js_col14', 'js_col15', 'js_col16', 'js_col17', 'js_col18', 'js_col19', 'js_col20', 'js_match'),
  ('millennium_admin', '01', 5, 14, null, null, 'def headers', 'def separators', 'def popups', 'def linked', 'def_col1', 'def_col2', 'def_col3', 'def_col4', 'def_col5', 'def_col6', 'def_col7', 'def_col8', 'def_col9', 'def_col10', 'def_col11', 'def_col12', 'def_col13', 'def_col14', 'def_col15', 'def_col16', 'def_col17', 'def_col18', 'def_col19', 'def_col20',
   'def_match');
insert into user_settings(user_name, snap_sort01, snap_filter01, snap_sort05) values ('MJONES', 7, 15, 9);
insert into user_settings(user_name, snap_sort01) values ('BLEE', 8);
insert into user_settings(user_name) values ('sa'), ('ADMIN'), ('KDAVIS');
insert into gifts_full values(118, 'JSMITH'), (119, 'JSMITH'), (5, 'MJONES');
insert into dues_full values(59, 'JSMITH');
insert into def_actions values(1, 'JSMITH', 'Call the donor'), (2, 'JSMITH', 'Send a letter');
alter table def_actions alter column actkey restart with 100;
insert into def_address values(1, 'JSMITH', 'Home address');
alter table def_address alter column addrkey restart with 100;
insert into fieldlst values('actions', 'actkey', 1), ('actions', 'actuserid', 2), ('actions', 'descr', 3),
  ('address', 'addrkey', 1), ('address', 'addruserid', 2), ('address', 'descr', 3);
insert into prototype_name values('JSMITH', 'Call', '11', 1, 'Y', 'A'), ('JSMITH', 'Letter', '11', 2, 'N', 'B'),
  ('JSMITH', 'Home', '02', 1, 'Y', 'H');
insert into sysusers values(1, 'dbo', 0), (2, 'sa', 1), (3, 'ADMIN', 1), (4, 'millennium_admin', 1), (5, 'JSMITH', 0),
  (6, 'MJONES', 0), (7, 'BLEE', 0), (8, 'KDAVIS', 0);
insert into millreports.sysusers select * from sysusers;
insert into sysobjects values('JS_WORK', 5, 'U');
insert into millreports.sysobjects values('GIFTRPT', 5, 'U'), ('DUESRPT', 5, 'U'), ('GIFTRPT', 6, 'U'), ('BL_LIST', 7, 'U');
insert into millreports.report_servers values('Q1', 'Main Queue', 'Q'), ('Q2', 'Finance Queue', 'Q'),
  ('S1', 'Report Server', 'S');
insert into millreports.report_printers values('P1', 'Laser 1', 'Main Queue'), ('P2', 'Laser 2', 'Main Queue'),
  ('P3', 'Finance Printer', 'Finance Queue'), ('P4', 'Check Printer', 'Finance Queue');
insert into millreports.report_options(userid, default_queue, default_printer) values('JSMITH', 'Main Queue', 'Laser 2'),
  ('DEVELOPMENT', 'Main Queue', 'Laser 1'), ('FINANCE', 'Finance Queue', 'Check Printer'),
  ('MJONES', 'Finance Queue', 'Finance Printer');
