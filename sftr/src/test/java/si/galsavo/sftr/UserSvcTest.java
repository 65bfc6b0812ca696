/*
 * Drives UserSvc.login through the injected EJB against the shared test database, using AppTest's
 * sql and query helpers to set user, INI and rights rows before each call. reset returns every
 * column these tests change to one known state before each test, so each test writes only the
 * columns it varies. failedAttempts reads the stored failure counter back. Together the tests fix
 * which conditions refuse a login, which ones change the counter, and that a right held through a
 * group is enough.
 */
package si.galsavo.sftr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.ejb.EJB;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import si.galsavo.sftr.svc.UserSvc;

/** The rules of UserSvc.login against the seeded user demo / geslo123. */
public class UserSvcTest extends AppTest {

	@EJB
	private UserSvc userSvc;

	@BeforeEach
	public void reset() throws Exception {
		// Runs before every test because the tests below change AKT, DANGSL, GSLNAP, DANSPRGSL,
		// GSL and the INI limits. SPRGSLDNI 0 with DANSPRGSL today, no group rows, and only right
		// IDRGT 1 set to '235' give the baseline in which the untouched demo login succeeds.
		sql("UPDATE USR SET AKT = 'D', DANGSL = NULL, GSLNAP = 0, DANSPRGSL = CURRENT_DATE, GSL = 'Z2VzbG8xMjM='; UPDATE INI SET MINUSRLEN = 3, SPRGSLDNI = 0, MINGSL = 8;"
				+ " DELETE FROM GRPUSR; DELETE FROM GRPRGT; DELETE FROM RGT WHERE IDRGT <> 1; UPDATE RGT SET SFRGT = '235';");
	}

	private String failedAttempts() throws Exception {
		// The counter comes back as text and is trimmed, so surrounding whitespace in query's
		// result can't break the comparisons with "0" or "2".
		return query("SELECT GSLNAP FROM USR WHERE USR = 'demo'").trim();
	}

	@Test
	public void correctPasswordLogsInAndClearsFailedAttempts() throws Exception {
		// Starts from 2 so the assertion below shows that a successful login resets the counter
		// rather than leaving it unchanged.
		sql("UPDATE USR SET GSLNAP = 2");
		assertTrue(userSvc.login("demo", "geslo123"));
		assertEquals("0", failedAttempts());
	}

	@Test
	public void wrongPasswordIsRefusedAndCounted() throws Exception {
		assertFalse(userSvc.login("demo", "napacno1"));
		assertFalse(userSvc.login("demo", "napacno1"));
		// Each refused attempt adds one: 0 after reset, then 2 after the two calls.
		assertEquals("2", failedAttempts());
	}

	@Test
	public void blankOrUnknownUserIsRefused() throws Exception {
		assertFalse(userSvc.login("  ", "geslo123"));
		assertFalse(userSvc.login("nobody", "geslo123"));
	}

	@Test
	public void passwordEqualToNameIsRefused() throws Exception {
		// MINGSL is set to 0 so the short password isn't refused for its length, leaving name
		// equality as the only rule being checked.
		sql("UPDATE USR SET GSL = 'ZGVtbw=='; UPDATE INI SET MINGSL = 0");
		assertFalse(userSvc.login("demo", "demo"));
	}

	@Test
	public void inactiveOrExpiredUserIsRefused() throws Exception {
		sql("UPDATE USR SET AKT = 'N'");
		assertFalse(userSvc.login("demo", "geslo123"));
		// AKT goes back to 'D', so only the DANGSL date of yesterday explains the second refusal.
		sql("UPDATE USR SET AKT = 'D', DANGSL = CURRENT_DATE - 1");
		assertFalse(userSvc.login("demo", "geslo123"));
	}

	@Test
	public void tooManyFailedAttemptsLockTheUser() throws Exception {
		// With 3 failures recorded, even the right password is refused, and the counter still
		// rises from 3 to 4.
		sql("UPDATE USR SET GSLNAP = 3");
		assertFalse(userSvc.login("demo", "geslo123"));
		assertEquals("4", failedAttempts());
	}

	@Test
	public void iniLengthsAndPasswordAgeApply() throws Exception {
		sql("UPDATE INI SET MINUSRLEN = 5");
		assertFalse(userSvc.login("demo", "geslo123"));
		sql("UPDATE INI SET MINUSRLEN = 3, MINGSL = 9");
		assertFalse(userSvc.login("demo", "geslo123"));
		// Password age: with SPRGSLDNI 30, a change date 31 days ago is refused and 29 days ago is
		// accepted. GSLNAP is reset each time, so failures counted by earlier refusals can't reach
		// the lock seen in tooManyFailedAttemptsLockTheUser.
		sql("UPDATE INI SET MINGSL = 8, SPRGSLDNI = 30; UPDATE USR SET GSLNAP = 0, DANSPRGSL = CURRENT_DATE - 31");
		assertFalse(userSvc.login("demo", "geslo123"));
		sql("UPDATE USR SET GSLNAP = 0, DANSPRGSL = CURRENT_DATE - 29");
		assertTrue(userSvc.login("demo", "geslo123"));
	}

	@Test
	public void missingIniRecordIsRefused() throws Exception {
		sql("DELETE FROM INI");
		try {
			assertFalse(userSvc.login("demo", "geslo123"));
		} finally {
			// Reinserts the INI row with the same values reset sets, because reset only updates
			// INI and can't bring back a deleted row.
			sql("INSERT INTO INI (IDINI, MINUSRLEN, SPRGSLDNI, MINGSL) VALUES (1, 3, 0, 8)");
		}
	}

	@Test
	public void rightHeldOnlyThroughAGroupIsEnough() throws Exception {
		sql("UPDATE RGT SET SFRGT = '100'");
		// With the user's own right changed to '100', login throws rather than returning false.
		// Adding group 7 holding right '235' then makes it succeed.
		assertThrows(Exception.class, () -> userSvc.login("demo", "geslo123"));
		sql("INSERT INTO GRPUSR (IDGRP, USR) VALUES (7, 'demo'); INSERT INTO GRPRGT (IDGRP, SFRGT) VALUES (7, '235')");
		assertTrue(userSvc.login("demo", "geslo123"));
	}
}
