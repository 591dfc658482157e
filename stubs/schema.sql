-- Stand-in for the product's server scripts: the schema of the embedded H2 database.
-- 'mill' is the main database, 'millreports' the report database; both hold sysobjects/sysusers.
create schema mill;
create schema millreports;
set schema mill;
create table userlist(user_name varchar(30) primary key, "USER_ID#" varchar(10), user_mill_admin int default 0,
  user_password varchar(240), user_password1 varchar(240), user_password2 varchar(240),
  user_password3 varchar(240), user_password4 varchar(240), user_cons_id varchar(10), user_group varchar(1),
  user_sql_group varchar(30), user_gift_trans bigint default 1, user_dues_trans bigint default 1,
  user_comment varchar(200), user_must_change varchar(1) default 'N', user_flags varchar(8) default '00100000',
  user_qlikview int default 0, user_qlik_group varchar(30), user_wealth int default 0, user_receipt int default 0,
  client_id varchar(30), user_defdisplay varchar(200), user_info varchar(200), user_shortlong varchar(10),
  user_sort varchar(10), user_filter varchar(10));
create table user_settings(user_name varchar(30) primary key, snap_defdisplay varchar(200),
  snap_sort00 int, snap_filter00 int,
  snap_sort01 int, snap_filter01 int,
  snap_sort02 int, snap_filter02 int,
  snap_sort03 int, snap_filter03 int,
  snap_sort04 int, snap_filter04 int,
  snap_sort05 int, snap_filter05 int,
  snap_sort06 int, snap_filter06 int,
  snap_sort07 int, snap_filter07 int,
  snap_sort08 int, snap_filter08 int,
  snap_sort09 int, snap_filter09 int,
  snap_sort10 int, snap_filter10 int,
  snap_sort11 int, snap_filter11 int,
  snap_sort12 int, snap_filter12 int,
  snap_sort13 int, snap_filter13 int,
  snap_sort14 int, snap_filter14 int,
  snap_sort15 int, snap_filter15 int,
  snap_sort16 int, snap_filter16 int,
  snap_sort17 int, snap_filter17 int,
  snap_sort18 int, snap_filter18 int,
  snap_sort19 int, snap_filter19 int,
  snap_sort20 int, snap_filter20 int,
  snap_sort22 int, snap_filter22 int,
  snap_sort24 int, snap_filter24 int,
  snap_sort25 int, snap_filter25 int,
  snap_sort26 int, snap_filter26 int,
  snap_sort27 int, snap_filter27 int,
  snap_sort28 int, snap_filter28 int,
  snap_sort29 int, snap_filter29 int,
  snap_sort30 int, snap_filter30 int,
  snap_sort31 int, snap_filter31 int,
  snap_sort32 int, snap_filter32 int,
  snap_sort33 int, snap_filter33 int,
  snap_sort34 int, snap_filter34 int,
  snap_sort37 int, snap_filter37 int,
  snap_sort38 int, snap_filter38 int,
  snap_sort39 int, snap_filter39 int,
  snap_sort40 int, snap_filter40 int,
  snap_sort42 int, snap_filter42 int,
  snap_sort69 int, snap_filter69 int,
  snap_sort70 int, snap_filter70 int,
  snap_sort71 int, snap_filter71 int,
  snap_sort79 int, snap_filter79 int,
  snap_sort81 int, snap_filter81 int,
  headers varchar(200), separators varchar(200), popup_menus varchar(200), linked_data varchar(200),
  copy_col1 varchar(60), copy_col2 varchar(60), copy_col3 varchar(60), copy_col4 varchar(60), copy_col5 varchar(60), copy_col6 varchar(60), copy_col7 varchar(60), copy_col8 varchar(60), copy_col9 varchar(60), copy_col10 varchar(60), copy_col11 varchar(60), copy_col12 varchar(60), copy_col13 varchar(60), copy_col14 varchar(60), copy_col15 varchar(60), copy_col16 varchar(60), copy_col17 varchar(60), copy_col18 varchar(60), copy_col19 varchar(60), copy_col20 varchar(60), copy_match varchar(60));
create table sorts(primarykey int auto_increment primary key, userid varchar(30), filenum varchar(2),
  sortfield1 varchar(30), order1 varchar(1), sortfield2 varchar(30), order2 varchar(1), sortfield3 varchar(30),
  order3 varchar(1), sortfield4 varchar(30), order4 varchar(1), sortfield5 varchar(30), order5 varchar(1),
  sort_name varchar(30), profiles_active varchar(1) default 'N', snapshot_active varchar(1) default 'N',
  link_file varchar(2));
create table filters(primarykey int auto_increment primary key, user_name varchar(30), filter_name varchar(30),
  file_number varchar(2), line_number int, criteria varchar(200), details varchar(200),
  profiles_active varchar(1) default 'N', snapshot_active varchar(1) default 'N', link_file varchar(2));
create table gifts_full(gifttrnum bigint, giftcruser varchar(30));
create table dues_full(duestrnum bigint, duescruser varchar(30));
create table sysinfo(report_path varchar(100), pw_min_length int, pw_letters int, pw_digits int, pw_upper int,
  pw_special int, we_enabled int, serial_receipting int);
create table we_clients(client_id varchar(30));
create table constituents(id varchar(10) primary key, name varchar(60));
create table fieldlst(table_name varchar(30), column_name varchar(30), colid int);
create table prototype_name(protouserid varchar(30), protoname varchar(30), protolnkfil varchar(2),
  protolnkkey int, protoactive varchar(1), protorowtype varchar(10));
create table sysusers(uid int primary key, name varchar(30), sysadmin int default 0);
create table sysobjects(name varchar(60), uid int, xtype varchar(2) default 'U');
create table millreports.sysusers(uid int primary key, name varchar(30), sysadmin int default 0);
create table millreports.sysobjects(name varchar(60), uid int, xtype varchar(2) default 'U');
create table millreports.report_servers(report_server varchar(30), server_desc varchar(60), server_type varchar(1));
create table millreports.report_printers(printer_name varchar(30), printer_desc varchar(60), queue_desc varchar(60));
create table millreports.report_options(userid varchar(30), table_codes varchar(10), destination varchar(10),
  print_criteria varchar(1), save_export varchar(1), default_to_name varchar(1), warn_on_overwrite varchar(1),
  format_names varchar(1), construct_sal varchar(1), salutation_code varchar(10), formatted_name_type varchar(10),
  password_protect varchar(1), deceased varchar(1), accounting_method varchar(1), spouse_name varchar(1),
  duplicates varchar(1), address_override varchar(1), home_address_type varchar(10),
  business_address_type varchar(10), workfile_format varchar(1), remove_spouses varchar(1),
  report_path varchar(100), output_list varchar(1), command_line varchar(100), export_format varchar(1),
  delimited_export_format varchar(10), default_unc varchar(100), allow_copypaste varchar(1),
  default_queue varchar(60), default_printer varchar(60), new_ocd_users varchar(1));
-- the default prototype tables: key, user id, and one data column

create table def_actions(actkey int auto_increment primary key, actuserid varchar(30), descr varchar(60));
create table def_activity(actvkey int auto_increment primary key, actvuserid varchar(30), descr varchar(60));
create table def_address(addrkey int auto_increment primary key, addruserid varchar(30), descr varchar(60));
create table def_attendance(attkey int auto_increment primary key, attuserid varchar(30), descr varchar(60));
create table def_attribute(attrkey int auto_increment primary key, attruserid varchar(30), descr varchar(60));
create table def_benefitlevel(benlkey int auto_increment primary key, benluserid varchar(30), descr varchar(60));
create table def_benefits(benkey int auto_increment primary key, benuserid varchar(30), descr varchar(60));
create table def_comments(commkey int auto_increment primary key, commuserid varchar(30), descr varchar(60));
create table def_corebio(corekey int auto_increment primary key, coreuserid varchar(30), descr varchar(60));
create table def_correspondence(corrkey int auto_increment primary key, corruserid varchar(30), descr varchar(60));
create table def_creditcard(credkey int auto_increment primary key, creduserid varchar(30), descr varchar(60));
create table def_custombio(cbiokey int auto_increment primary key, cbiouserid varchar(30), descr varchar(60));
create table def_customprospect(cprskey int auto_increment primary key, cprsuserid varchar(30), descr varchar(60));
create table def_death(deathkey int auto_increment primary key, deathuid varchar(30), descr varchar(60));
create table def_demogrph(demokey int auto_increment primary key, demouserid varchar(30), descr varchar(60));
create table def_donor(donrkey int auto_increment primary key, donruid varchar(30), descr varchar(60));
create table def_dues(dueskey int auto_increment primary key, duesuserid varchar(30), descr varchar(60));
create table def_event(evntkey int auto_increment primary key, evntuserid varchar(30), descr varchar(60));
create table def_event_actions(eactkey int auto_increment primary key, eactuserid varchar(30), descr varchar(60));
create table def_event_guest(guestkey int auto_increment primary key, guestuid varchar(30), descr varchar(60));
create table def_event_income(einckey int auto_increment primary key, eincuserid varchar(30), descr varchar(60));
create table def_event_solicitor(esolkey int auto_increment primary key, esoluserid varchar(30), descr varchar(60));
create table def_expenses(expkey int auto_increment primary key, expuserid varchar(30), descr varchar(60));
create table def_finance(finkey int auto_increment primary key, finuserid varchar(30), descr varchar(60));
create table def_giftinkind(gikkey int auto_increment primary key, gikuserid varchar(30), descr varchar(60));
create table def_gifts(giftkey int auto_increment primary key, giftuserid varchar(30), descr varchar(60));
create table def_guest_items(gitemkey int auto_increment primary key, gitemuid varchar(30), descr varchar(60));
create table def_honoree(honkey int auto_increment primary key, honuserid varchar(30), descr varchar(60));
create table def_items(itemkey int auto_increment primary key, itemuserid varchar(30), descr varchar(60));
create table def_jobs(jobskey int auto_increment primary key, jobsuserid varchar(30), descr varchar(60));
create table def_media(mediakey int auto_increment primary key, mediauid varchar(30), descr varchar(60));
create table def_membership(membkey int auto_increment primary key, membuserid varchar(30), descr varchar(60));
create table def_membershipcards(cardkey int auto_increment primary key, carduserid varchar(30), descr varchar(60));
create table def_name(namekey int auto_increment primary key, nameuserid varchar(30), descr varchar(60));
create table def_national(natkey int auto_increment primary key, natuserid varchar(30), descr varchar(60));
create table def_organizer(orgkey int auto_increment primary key, orguserid varchar(30), descr varchar(60));
create table def_payments(paykey int auto_increment primary key, payuserid varchar(30), descr varchar(60));
create table def_pgrating(pgrkey int auto_increment primary key, pgruserid varchar(30), descr varchar(60));
create table def_phone(phnkey int auto_increment primary key, phnuserid varchar(30), descr varchar(60));
create table def_plannedgifts(plankey int auto_increment primary key, planuserid varchar(30), descr varchar(60));
create table def_proposal(propkey int auto_increment primary key, propuserid varchar(30), descr varchar(60));
create table def_quidpro(quidkey int auto_increment primary key, quiduserid varchar(30), descr varchar(60));
create table def_rating(ratekey int auto_increment primary key, rateuserid varchar(30), descr varchar(60));
create table def_receipts(recptkey int auto_increment primary key, recptuid varchar(30), descr varchar(60));
create table def_registration(regkey int auto_increment primary key, reguserid varchar(30), descr varchar(60));
create table def_relation(relkey int auto_increment primary key, reluserid varchar(30), descr varchar(60));
create table def_research_source(reskey int auto_increment primary key, resuserid varchar(30), descr varchar(60));
create table def_school(schlkey int auto_increment primary key, schluid varchar(30), descr varchar(60));
create table def_screener(scrnkey int auto_increment primary key, scrnuserid varchar(30), descr varchar(60));
create table def_securities(seckey int auto_increment primary key, secuserid varchar(30), descr varchar(60));
create table def_solicitor(gsolkey int auto_increment primary key, gsoluserid varchar(30), descr varchar(60));
create table def_speaker(spkrkey int auto_increment primary key, spkruserid varchar(30), descr varchar(60));
create table def_subscription(subkey int auto_increment primary key, subuserid varchar(30), descr varchar(60));
create table def_subscriptionlevel(sublkey int auto_increment primary key, subluserid varchar(30), descr varchar(60));
create table def_sustainerpayments(suskey int auto_increment primary key, sususerid varchar(30), descr varchar(60));
create table def_tasks(taskkey int auto_increment primary key, taskuserid varchar(30), descr varchar(60));
create table def_internetaddress(intkey int auto_increment primary key, intuserid varchar(30), descr varchar(60));
