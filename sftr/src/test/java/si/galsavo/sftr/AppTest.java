/*
 * Base class for the integration tests. Before the embedded container starts, config() rebuilds
 * the test database from the app's schema and seed scripts, lets a subclass add rows, and declares
 * the data source that the persistence unit binds to. The persistence module reuses the app's
 * persistence.xml with EclipseLink settings for the container, and the EJB module lists the
 * services that tests inject with @EJB. The static helpers run raw SQL over their own JDBC
 * connections, outside the container's transactions. With PER_ALL, rows written by one test stay
 * visible to the later tests of the same class.
 */
package si.galsavo.sftr;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import com.vaadin.flow.internal.CurrentInstance;

import org.apache.openejb.jee.EjbJar;
import org.apache.openejb.jee.jpa.unit.JaxbPersistenceFactory;
import org.apache.openejb.jee.jpa.unit.Persistence;
import org.apache.openejb.jee.jpa.unit.PersistenceUnit;
import org.apache.openejb.junit5.ExtensionMode;
import org.apache.openejb.junit5.RunWithApplicationComposer;
import org.apache.openejb.testing.Classes;
import org.apache.openejb.testing.Configuration;
import org.apache.openejb.testing.Module;
import org.junit.jupiter.api.AfterEach;

import si.galsavo.sftr.svc.ActSvc;
import si.galsavo.sftr.svc.EnvSvc;
import si.galsavo.sftr.svc.InitSvc;
import si.galsavo.sftr.svc.RptXmlGenSvc;
import si.galsavo.sftr.svc.SettingsSvc;
import si.galsavo.sftr.svc.SftrRptSvc;
import si.galsavo.sftr.svc.SftrSvc;
import si.galsavo.sftr.svc.UserSvc;

/**
 * Runs the app's EJB services with its own persistence.xml in an embedded EJB container, against a
 * PostgreSQL test database that is loaded from the app's schema and seed before each test class.
 */
@RunWithApplicationComposer(mode = ExtensionMode.PER_ALL)
public abstract class AppTest {

	/**
	 * Connection settings are read from system properties and fall back to local defaults when
	 * unset.
	 */
	protected static final String URL = System.getProperty("test.db.url", "jdbc:postgresql://localhost:5432/sftr_test");
	protected static final String USER = System.getProperty("test.db.user", "sftr");
	protected static final String PASSWORD = System.getProperty("test.db.password", "sftr");

	@Configuration
	public Properties config() throws Exception {
		// Dropping and recreating the public schema empties every table, so each class starts from
		// schema.sql and seed.sql alone. Each script is sent as one string holding several
		// statements.
		sql("DROP SCHEMA public CASCADE; CREATE SCHEMA public;");
		sql(read("src/main/sql/schema.sql"));
		sql(read("src/main/sql/seed.sql"));
		// This runs after the seed and before the Properties are returned, so subclass rows
		// already exist when the container starts.
		beforeStart();
		Properties p = new Properties();
		p.put("jdbc/sftr", "new://Resource?type=DataSource");
		p.put("jdbc/sftr.JdbcDriver", "org.postgresql.Driver");
		p.put("jdbc/sftr.JdbcUrl", URL);
		p.put("jdbc/sftr.UserName", USER);
		p.put("jdbc/sftr.Password", PASSWORD);
		return p;
	}

	/** Rows a test needs before the container starts (InitSvc runs at start). */
	protected void beforeStart() throws Exception {
	}

	/**
	 * Vaadin keeps current instances such as UI and session in thread-local state. Clearing them
	 * after each test stops one test's instances from leaking into the next.
	 */
	@AfterEach
	public void clearCurrentInstances() {
		CurrentInstance.clearAll();
	}

	@Module
	public Persistence persistence() throws Exception {
		Persistence persistence = JaxbPersistenceFactory.getPersistence(Persistence.class,
				new File("src/main/resources/META-INF/persistence.xml").toURI().toURL());
		// Only the first persistence unit in the file is adjusted.
		PersistenceUnit unit = persistence.getPersistenceUnit().get(0);
		unit.setProvider("org.eclipse.persistence.jpa.PersistenceProvider");
		unit.setJtaDataSource("jdbc/sftr");
		unit.setProperty("eclipselink.target-server", "org.apache.openejb.jpa.integration.eclipselink.OpenEJBServerPlatform");
		unit.setProperty("eclipselink.weaving", "false");
		// With the shared cache off, services read from the database, so changes made through the
		// raw sql helper are seen by them.
		unit.setProperty("eclipselink.cache.shared.default", "false");
		return persistence;
	}

	@Module
	@Classes({ ActSvc.class, EnvSvc.class, InitSvc.class, RptXmlGenSvc.class, SettingsSvc.class, SftrRptSvc.class,
			SftrSvc.class, UserSvc.class })
	public EjbJar ejbs() {
		return new EjbJar("svc");
	}

	protected static String read(String path) throws Exception {
		// The path is relative to the process working directory.
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}

	protected static void sql(String sql) throws Exception {
		// Each call opens and closes its own connection in JDBC's default auto-commit mode, so its
		// changes are committed at once and the container's connections can see them.
		try (Connection c = DriverManager.getConnection(URL, USER, PASSWORD); Statement st = c.createStatement()) {
			st.execute(sql);
		}
	}

	protected static String query(String sql) throws Exception {
		try (Connection c = DriverManager.getConnection(URL, USER, PASSWORD); Statement st = c.createStatement();
				ResultSet rs = st.executeQuery(sql)) {
			StringBuilder sb = new StringBuilder();
			while (rs.next()) {
				// Columns are joined with | and each row ends with a newline. A SQL NULL is
				// appended as the text null, so a row (1, NULL) gives "1|null\n".
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					sb.append(i > 1 ? "|" : "").append(rs.getString(i));
				}
				sb.append('\n');
			}
			return sb.toString();
		}
	}
}
