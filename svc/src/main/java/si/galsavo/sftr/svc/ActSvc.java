/*
 * Records audit rows (Act entities) through the JPA entity manager and looks them up again. logAct
 * stores an entity change with a text dump of its bean properties, logActMessage stores a bare
 * marker for a table and id, and findAct lets callers check for an existing row, as InitSvc does
 * to run its start-up task once.
 */
package si.galsavo.sftr.svc;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import si.galsavo.sftr.entities.Act;
import si.galsavo.sftr.svc.enums.SfAct;
import si.galsavo.sftr.svc.enums.SfApp;

@Stateless
@LocalBean
public class ActSvc {

	private final Logger LOG = LoggerFactory.getLogger(getClass());

	@PersistenceContext
	private EntityManager em;

	/**
	 * Returns the first match, or null when the query finds none.
	 */
	public Act findAct(SfAct sfAct, String tbl, String id) {
		List<Act> list = em
				.createNamedQuery("Act.findBySfActAndTblAndId", Act.class)
				.setParameter(Act.SFACT, sfAct.code())
				.setParameter(Act.TBL, tbl)
				.setParameter(Act.ID, id)
				.getResultList();
		return list.size() > 0 ? list.get(0) : null;
	}

    public void logAct(Object entity, SfAct sfAct, String id, String usr) {
    	Act act = new Act();
    	act.setCas(LocalDateTime.now());
    	act.setCmp(getHostname());
    	act.setCnt(toActString(entity));
    	act.setDan(LocalDate.now());
    	act.setDb("LB");
    	act.setId(id);
    	act.setSfAct(sfAct.code());
    	act.setSfApp(SfApp.IbiSFTR.code());
    	// Table name is the entity's simple class name upper-cased, e.g. SftrRptData gives
    	// SFTRRPTDATA.
    	act.setTbl(entity.getClass().getSimpleName().toUpperCase());
    	act.setUsr(usr);
    	em.persist(act);
    }

	private String getHostname() {
		// Falls back to "unknown" when the local host cannot be resolved, so the row is still
		// written.
		String hostName = "unknown";
		try {
			InetAddress addr = InetAddress.getLocalHost();
			hostName = addr.getHostName();
		} catch (UnknownHostException e) {
			LOG.warn("getHostname", e);
		}
		return hostName;
	}

	private String toActString(Object entity) {
		try {
			PropertyDescriptor[] properties = Introspector.getBeanInfo(entity.getClass()).getPropertyDescriptors();
			StringBuilder sb = new StringBuilder();
			for (PropertyDescriptor property : properties) {
				// Each property except class adds value, "#|", name, "#|"; a property id holding 5
				// adds "5#|id#|", and a null value leaves the value part empty.
				if (!"class".equals(property.getName())) {
					Method getter = property.getReadMethod();
					Object value = getter.invoke(entity);
					sb.append((value != null ? value.toString() : ""));
					sb.append("#|");
					sb.append(property.getName());
					sb.append("#|");
				}
			}
			return sb.toString();
		} catch (Exception e) {
			// Any failure, such as a property with no read method, falls back to Commons Lang's
			// reflective field dump without the class name.
			LOG.error("toActString", e);
			return ReflectionToStringBuilder.reflectionToString(entity, ToStringStyle.NO_CLASS_NAME_STYLE);
		}
	}

	public void logActMessage(String tbl, String id) {
    	Act act = new Act();
    	act.setCas(LocalDateTime.now());
    	act.setCmp(getHostname());
    	act.setDan(LocalDate.now());
    	act.setDb("LB");
    	act.setId(id);
    	act.setSfAct(SfAct.Message.code());
    	act.setSfApp(SfApp.IbiSFTR.code());
    	act.setTbl(tbl);
    	act.setUsr(SfApp.IbiSFTR.toString());
    	em.persist(act);
    }
}
