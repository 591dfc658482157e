// Stand-in for the product's server scripts (millsys.dll, millmoon.dll, Windata.dll, millreceipt.dll):
// a small HTTP server whose answers are read from and written to an embedded H2 database, built at
// start from schema.sql and seed.sql (see ../shared/PROTOCOL.md). Start: StubServer <port>.
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Answers plain HTTP requests on the loopback address from an in-memory H2 database that each
 * instance builds afresh from the classpath scripts schema.sql and seed.sql, then serves on its
 * own thread until close shuts the socket and then the database. For each connection, serve reads
 * the request line, skips the headers and hands the target to the synchronized answer method, so
 * requests reach the database one at a time. answer splits the target into script, function and
 * parameters, reverses the character substitutions made for each parameter name, and dispatches on
 * script and function to queries and updates. Raw statements from the caller pass through adapt,
 * which rewrites two-dot table names and quotes identifiers ending in '#' outside string literals.
 * Replies are CRLF-terminated lines in which '*' marks an error, '+OK' a success and '-' an empty
 * result, and every reply is sent with status 200 whatever it holds.
 */
public class StubServer {
	private static int databases = 0;
	private final ServerSocket socket;
	public final Connection db;

	public static void main(String[] args) throws Exception {
		StubServer server = new StubServer(Integer.parseInt(args[0]));
		System.out.println("Stand-in server on http://localhost:" + server.getPort() + "/mill/java/");
	}

	// port 0 takes a free port; each server has a fresh database
	public StubServer(int port) throws Exception {
		db = DriverManager.getConnection("jdbc:h2:mem:mill" + (++databases) + System.nanoTime() + ";IGNORECASE=TRUE", "sa", "");
		try (Statement st = db.createStatement()) {
			st.execute("runscript from 'classpath:/schema.sql'");
			st.execute("runscript from 'classpath:/seed.sql'");
			st.execute("set schema mill");
		}
		socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(this::serve, "stub-server");
		t.start();
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	public void close() throws Exception {
		socket.close();
		db.close();
	}

	private void serve() {
		while (!socket.isClosed()) {
			try (Socket s = socket.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
				String line = in.readLine(), header;
				while ((header = in.readLine()) != null && header.length() > 0) { }
				String body;
				try {
					body = answer(line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' ')));
				} catch (Exception e) {
					body = "*" + e.getMessage() + "\r\n";
				}
				OutputStream out = s.getOutputStream();
				out.write(("HTTP/1.0 200 OK\r\nContent-Type: text/plain\r\n\r\n" + body).getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
			} catch (IOException e) {
				if (!socket.isClosed())
					e.printStackTrace();
			}
		}
	}

	// target: <path>/<script>?<Function>?<name>=<value>&...
	synchronized String answer(String target) throws SQLException {
		int q = target.indexOf('?');
		String script = target.substring(target.lastIndexOf('/', q) + 1, q);
		String rest = target.substring(q + 1);
		String function = rest.indexOf('?') > -1 ? rest.substring(0, rest.indexOf('?')) : rest;
		Map<String, String> p = new HashMap<>();
		if (rest.indexOf('?') > -1)
			for (String pair : rest.substring(rest.indexOf('?') + 1).split("&")) {
				int eq = pair.indexOf('=');
				String name = eq > -1 ? pair.substring(0, eq) : pair, value = eq > -1 ? pair.substring(eq + 1) : "";
				if (name.equals("ParamString") || name.equals("List1"))
					value = value.replace('~', ' ').replace('|', '&').replace('^', '#');
				else if (name.equals("guRecord") || name.equals("muUser") || name.equals("duUser") || name.equals("gfArg1")) {
					value = value.replace('~', ' ').replace('}', '%').replace('|', '&').replace('^', '\'');
					// the server puts these fields into quoted SQL strings: a quote comes doubled, a lone one breaks the statement
					if (value.replace("''", "").indexOf('\'') > -1)
						throw new SQLException("Unclosed quotation mark in " + value);
					value = value.replace("''", "'");
				} else
					value = value.replace('~', ' ');
				p.put(name, value);
			}
		switch (script.toLowerCase() + "?" + function) {
		case "millsys.dll?CallExecuteStatementTab":
			return p.get("User").isEmpty() ? "*no login\r\n" : execute(p.get("ParamString"));
		case "millsys.dll?UpdateUserSettings":
			return p.get("User").isEmpty() ? "*no login\r\n" : execute(p.get("List1"));
		case "millsys.dll?GetDatabaseName":
			return "mill\r\n";
		case "millsys.dll?GetDBGroups":
			return lines("select user_name || '--' || substring(user_flags, 7, 1) || substring(user_flags, 1, 6) from userlist"
					+ " where \"USER_ID#\" = 'group' order by user_name");
		case "millsys.dll?GetUser":
			return p.get("guMode").equals("edit") ? editUser(p.get("guUser"), p.get("guRecord")) : readUser(p.get("guUser"));
		case "millsys.dll?MakeUser":
			return makeUser(p.get("muUser"));
		case "millsys.dll?DropUser":
			return dropUser(p.get("duUser"));
		case "millsys.dll?GenFun":
			return lines("select user_name from userlist where \"USER_ID#\" is null order by user_name");
		case "millsys.dll?TransferOwner":
			for (String schema : new String[] { "mill", "millreports" })
				update("update " + schema + ".sysobjects set uid = (select uid from " + schema + ".sysusers where name = ?)"
						+ " where uid = (select uid from " + schema + ".sysusers where name = ?)", p.get("To"), p.get("From"));
			return "+OK\r\n";
		case "millsys.dll?GetLogonFields":
			return lines("select pw_min_length || '<' || pw_letters || '<' || pw_digits || '<' || pw_upper || '<' || pw_special || '<'"
					+ " from sysinfo");
		case "millsys.dll?CheckMARole":
			return orElse(lines("select name from sysusers where name = 'millennium_admin' and sysadmin = 1"), "-\r\n");
		case "millsys.dll?UpdateUserCache":
			return "+OK\r\n";
		case "millsys.dll?ProcessChange":
			update("update userlist set user_password = ?, user_password4 = user_password3, user_password3 = user_password2,"
					+ " user_password2 = user_password1, user_password1 = ? where user_name = ?",
					p.get("Password1"), p.get("Password1"), p.get("ChgUsr"));
			return "+OK\r\n";
		case "millsys.dll?TurnSortFilterOff":
			if (p.get("Mode").equals("1"))
				update("update filters set profiles_active = 'N' where upper(user_name) = upper(?) and file_number = ?", p.get("User"), p.get("File"));
			else
				update("update sorts set profiles_active = 'N' where upper(userid) = upper(?) and filenum = ?", p.get("User"), p.get("File"));
			return "-\r\n";
		case "millmoon.dll?GetWealthEngineLoginInfo":
			return lines("select we_enabled from sysinfo") + lines("select client_id from we_clients order by client_id");
		case "millmoon.dll?GetClientId":
			return orElse(lines("select client_id from userlist where user_name = ? and client_id is not null", p.get("username")),
					"*no client id\r\n");
		case "millmoon.dll?SetClientId":
			String id = p.get("clientid");
			update("update userlist set client_id = ? where user_name = ?", id.equals("(none)") ? null : id, p.get("username"));
			return "+OK\r\n";
		case "windata.dll?IdCheck":
			String cons = p.get("ID");
			while (cons.length() < 10)
				cons = "0" + cons;
			return orElse(lines("select id from constituents where id = ?", cons), "*constituent id not found\r\n");
		case "millreceipt.dll?GetSerializedReceiptingSettings":
			return lines("select serial_receipting from sysinfo");
		default:
			return "*unknown function " + script + "?" + function + "\r\n";
		}
	}

	// the program's SQL as sent, with name..table as schema.table and identifiers such as user_id# quoted
	static String adapt(String sql) {
		String[] parts = sql.split("'", -1);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0)
				out.append('\'');
			out.append(i % 2 == 1 ? parts[i] : Pattern.compile("(\\w+#)").matcher(parts[i].replaceAll("(\\w+)\\.\\.", "$1."))
					.replaceAll(m -> "\"" + m.group(1).toUpperCase() + "\""));
		}
		return out.toString();
	}

	// a statement answer: each row's values followed by a tab, CRLF after it; "-" for no row; "*" for an error
	private String execute(String sql) {
		try (Statement st = db.createStatement()) {
			if (!st.execute(adapt(sql)))
				return "-" + st.getUpdateCount() + " row(s)\r\n";
			return orElse(rows(st.getResultSet()), "-\r\n");
		} catch (SQLException e) {
			String message = e.getMessage().replace('\r', ' ').replace('\n', ' ');
			return "*" + (e.getSQLState().startsWith("23") ? "duplicate key: " : "") + message + "\r\n";
		}
	}

	private static String rows(ResultSet rs) throws SQLException {
		StringBuilder out = new StringBuilder();
		int n = rs.getMetaData().getColumnCount();
		while (rs.next()) {
			for (int i = 1; i <= n; i++)
				out.append(rs.getString(i) == null ? "" : rs.getString(i)).append('\t');
			out.append("\r\n");
		}
		return out.toString();
	}

	private static String orElse(String answer, String none) {
		return answer.length() > 0 ? answer : none;
	}

	private PreparedStatement prepare(String sql, Object... values) throws SQLException {
		PreparedStatement ps = db.prepareStatement(sql);
		for (int i = 0; i < values.length; i++)
			ps.setObject(i + 1, values[i]);
		return ps;
	}

	// one line per row: the columns without tabs
	private String lines(String sql, Object... values) throws SQLException {
		try (PreparedStatement ps = prepare(sql, values); ResultSet rs = ps.executeQuery()) {
			StringBuilder out = new StringBuilder();
			while (rs.next()) {
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					out.append(rs.getString(i) == null ? "" : rs.getString(i));
				out.append("\r\n");
			}
			return out.toString();
		}
	}

	private int update(String sql, Object... values) throws SQLException {
		try (PreparedStatement ps = prepare(sql, values)) {
			return ps.executeUpdate();
		}
	}

	// the read record: fields 0-16 each followed by '<', then '>'
	private String readUser(String name) throws SQLException {
		try (PreparedStatement ps = prepare("select user_name, '', user_cons_id, '', user_group, user_sql_group, user_gift_trans,"
				+ " user_dues_trans, user_comment, '', user_must_change, user_flags, user_qlikview, '', user_wealth, user_qlik_group,"
				+ " user_receipt from userlist where user_name = ?", name); ResultSet rs = ps.executeQuery()) {
			if (!rs.next())
				return "*M:08: no such user " + name + "\r\n";
			StringBuilder out = new StringBuilder();
			for (int i = 1; i <= 17; i++)
				out.append(rs.getString(i) == null ? "" : rs.getString(i)).append('<');
			return out.append(">\r\n").toString();
		}
	}

	// the write record: 0 name, 1 password, 2 user group, 3 database group, 4 gift #, 5 dues #, 6 comment,
	// 7 constituent id, 8 confirm, 11 must change, 12 flags, 13 QlikView + 0 + WealthEngine + receipting, 15 QlikView group
	private static String[] fields(String record) {
		String[] f = (record.indexOf('>') > -1 ? record.substring(0, record.indexOf('>')) : record).split("<", -1);
		return f.length >= 16 ? f : java.util.Arrays.copyOf(f, 16);
	}

	private Object[] recordValues(String[] f) {
		String flags = f[12] == null ? "00100000" : f[12], more = f[13] == null ? "0000" : f[13] + "0000";
		return new Object[] { f[2], f[3], Long.parseLong(f[4]), Long.parseLong(f[5]), f[6], f[7], f[11], flags,
				flags.length() > 7 && flags.charAt(7) == '1' ? 1 : 0, more.charAt(0) - '0', more.charAt(2) - '0',
				more.charAt(3) - '0', f[15] == null || f[15].isEmpty() ? null : f[15] };
	}

	private String editUser(String name, String record) throws SQLException {
		Object[] v = recordValues(fields(record));
		Object[] all = java.util.Arrays.copyOf(v, v.length + 1);
		all[v.length] = name;
		if (update("update userlist set user_group = ?, user_sql_group = ?, user_gift_trans = ?, user_dues_trans = ?,"
				+ " user_comment = ?, user_cons_id = ?, user_must_change = ?, user_flags = ?, user_mill_admin = ?, user_qlikview = ?,"
				+ " user_wealth = ?, user_receipt = ?, user_qlik_group = ? where user_name = ?", all) == 0)
			return "*M:09: no such user " + name + "\r\n";
		return "+OK\r\n";
	}

	private String makeUser(String record) throws SQLException {
		String[] f = fields(record);
		if (lines("select user_name from userlist where upper(user_name) = upper(?)", f[0]).length() > 0)
			return "*M:01: the name " + f[0] + " is in use\r\n";
		Object[] v = recordValues(f);
		Object[] all = new Object[v.length + 3];
		all[0] = f[0];
		all[1] = f[1];
		all[2] = f[1];
		System.arraycopy(v, 0, all, 3, v.length);
		update("insert into userlist(user_name, user_password, user_password1, user_group, user_sql_group, user_gift_trans,"
				+ " user_dues_trans, user_comment, user_cons_id, user_must_change, user_flags, user_mill_admin, user_qlikview,"
				+ " user_wealth, user_receipt, user_qlik_group) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", all);
		for (String schema : new String[] { "mill", "millreports" })
			update("insert into " + schema + ".sysusers(uid, name) select max(uid) + 1, ? from " + schema + ".sysusers", f[0]);
		update("insert into user_settings(user_name) values(?)", f[0]);
		return "+OK\r\n";
	}

	private String dropUser(String name) throws SQLException {
		for (String schema : new String[] { "mill", "millreports" })
			if (lines("select o.name from " + schema + ".sysobjects o, " + schema + ".sysusers u where o.uid = u.uid and u.name = ?",
					name).length() > 0)
				return "*D:06: " + name + " owns tables\r\n";
		update("delete from userlist where user_name = ?", name);
		update("delete from user_settings where user_name = ?", name);
		for (String schema : new String[] { "mill", "millreports" })
			update("delete from " + schema + ".sysusers where name = ?", name);
		return "+OK\r\n";
	}
}
