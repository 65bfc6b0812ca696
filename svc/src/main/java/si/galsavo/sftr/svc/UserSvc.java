/*
 * Checks a login against the Usr row and the first Ini settings row, and keeps a per-user count of
 * failed attempts. Most checks only clear a shared result flag instead of returning. That way the
 * counter is updated once, at the end, whichever checks failed. Early returns for a blank
 * username, a null password, an unknown user or a missing Ini row leave the counter untouched.
 * Access is granted through a right held by the user directly or through one of the user's groups.
 */
package si.galsavo.sftr.svc;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;

import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import si.galsavo.sftr.entities.GrpRgt;
import si.galsavo.sftr.entities.GrpUsr;
import si.galsavo.sftr.entities.Ini;
import si.galsavo.sftr.entities.Rgt;
import si.galsavo.sftr.entities.Usr;

@Stateless
@LocalBean
public class UserSvc  {

	private final Logger LOG = LoggerFactory.getLogger(getClass());

	@PersistenceContext
	private EntityManager em;

	public boolean login(String username, String password) throws Exception {
		LOG.info("authenticating {}", username);
		boolean result = true;
		if ("".equals(StringUtils.defaultString(username.trim()))) {
			LOG.info("Authentication: empty username.");
			return false;
		}
		if (password == null) {
			LOG.info("Authentication: empty password.");
			return false;
		}
		Usr usr = em.find(Usr.class, username);
		if (usr == null) {
			LOG.info("Authentication: user not found in USR.");
			return false;
		} else {
			// A password identical to the username fails the login.
			if (username.equals(password)) {
				LOG.info("Authentication: username not equal to USR.USR.");
				result = false;
			}
			if (usr.getAkt() == null || !usr.getAkt().equals("D")) {
				LOG.info("Authentication: user not active.");
				result = false;
			}
			if (usr.getDanGsl() != null && usr.getDanGsl().isBefore(LocalDate.now())) {
				LOG.info("Authentication: user expired, login valid until " + usr.getDanGsl());
				result = false;
			}
			// With a stored password, the decoded value must match. Without one, only an empty
			// password matches.
			if (usr.getGsl() != null && !usr.getGsl().equals("")) {
				if (!usr.getDecodedGsl().equals(password)) {
					LOG.info("Authentication: invalid password (2).");
					result = false;
				}
			} else if (!password.equals("")) {
				LOG.info("Authentication: invalid password (1).");
				result = false;
			}
			// Allows up to 2 recorded failures. A user with 2 failures may still succeed, but a
			// third failure sets the count to 3. After that every login fails, even with the right
			// password, until the count is reset.
			if (usr.getGslNap() != null && usr.getGslNap() > getMaxAllowedInvalidLoginAttempts()) {
				LOG.info("Authentication: number of invalid login attempts exceeded.");
				result = false;
			}
			Ini ini = getIni();
			if (ini == null) {
				LOG.info("Authentication: INI record not found.");
				return false;
			}
			// A missing or non-positive minimum username length means 1.
			int minUsrLen = (ini.getMinUsrLen() != null && ini.getMinUsrLen().intValue() > 0 ? ini.getMinUsrLen().intValue() : 1);
			if (username.length() < minUsrLen) {
				LOG.info("Authentication: invalid username length.");
				result = false;
			}
			// A missing minimum password length means 8, and 0 turns the check off.
			int minGslLen = (ini.getMinGsl() == null ? 8 : ini.getMinGsl());
			if (minGslLen != 0 && password.length() < minGslLen) {
				LOG.info("Authentication: invalid password length.");
				result = false;
			}
			// A missing or negative expiry period means 0, which turns expiry off. With 90 days, a
			// change 90 days ago passes and one 91 days ago fails.
			int dniSprGsl = (ini.getSprGslDni() != null && ini.getSprGslDni() >= 0 ? ini.getSprGslDni().intValue() : 0);
			if (dniSprGsl > 0) {
				if (usr.getDanSprGsl() == null) {
					LOG.info("Authentication: password expired.");
					result = false;
				} else {
					long diff = getDaysSinceLastPasswordChange(usr.getDanSprGsl());
					if (diff > dniSprGsl) {
						LOG.info("Authentication: password expired.");
						result = false;
					}
				}
			}
			// Failures add one to the counter, starting from 1 when it is null, and success resets
			// it to 0.
			if (!result) {
				usr.setGslNap((usr.getGslNap() == null ? 1 : usr.getGslNap() + 1));
			} else {
				usr.setGslNap(0);
			}
			em.persist(usr);
			// Runs after the counter is stored and throws for a user without the SFTR right,
			// whatever the result.
			if (!hasRight(usr, EnvSvc.SFRGT_SFTR)) {
				throw new Exception("Dostop zavrnjen.");
			}
			return result;
		}
	}

	private Ini getIni()  {
		List<Ini> inis = em.createQuery("select i from Ini i", Ini.class).getResultList();
		return (inis.size() > 0 ? inis.get(0) : null);
	}

	private int getMaxAllowedInvalidLoginAttempts()  {
		return 2;
	}

	/**
	 * Direct Rgt rows for the user are checked first. Otherwise, each group of the user is checked
	 * for the right, stopping at the first group that has it.
	 */
	private boolean hasRight(Usr usr, String sfRgt)  {
		List<Rgt> rgts = em.createQuery("select r from Rgt r where r.usr = :usr and r.sfRgt = :sfRgt", Rgt.class)
			.setParameter("usr", usr.getUsr())
			.setParameter("sfRgt", sfRgt)
			.getResultList();
		if (rgts.size() > 0) {
			return true;
		} else {
			List<GrpUsr> grps = em.createQuery("select g from GrpUsr g where g.primaryKey.usr = :usr", GrpUsr.class)
				.setParameter("usr", usr.getUsr())
				.getResultList();
			for (GrpUsr g: grps) {
				List<GrpRgt> grpRgts = em.createQuery("select r from GrpRgt r where r.primaryKey.idGrp = :idGrp and r.primaryKey.sfRgt = :sfRgt", GrpRgt.class)
					.setParameter("idGrp", g.getPrimaryKey().getIdGrp())
					.setParameter("sfRgt", sfRgt)
					.getResultList();
				if (grpRgts.size() > 0) {
					return true;
				}
			}
		}
		return false;
	}

	private long getDaysSinceLastPasswordChange(LocalDate lastChange) {
		return ChronoUnit.DAYS.between(lastChange, LocalDate.now());
	}

}
