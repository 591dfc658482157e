import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** Each test starts the stand-in server in-process with a fresh database, and closes its windows. */
abstract class StandInTest {
	StubServer server;

	@BeforeEach
	void startStandIn() throws Exception {
		// Port 0 takes any free port; codeBase reads the actual port.
		server = new StubServer(0);
	}

	@AfterEach
	void stopStandIn() throws Exception {
		// Windows are closed before the server stops, so no screen outlives its server.
		Forms.closeWindows();
		server.close();
	}

	String codeBase() {
		return "http://localhost:" + server.getPort() + "/mill/java/";
	}
}
