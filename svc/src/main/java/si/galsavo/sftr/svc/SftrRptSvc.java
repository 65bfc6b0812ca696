/*
 * Keeps SFTR reports and their data records in JPA, and produces and checks their XML. Saves and
 * deletes are written through the entity manager and each one is passed to ActSvc.logAct with the
 * action and the entity id. Report XML comes from RptXmlGenSvc over the report's data records. It
 * is validated by the same schema routine as a single record's stored XML. The
 * unique-trade-identifier lookups look only at records whose report type is the New code.
 */
package si.galsavo.sftr.svc;

import java.io.InputStream;
import java.io.StringReader;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.List;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import javax.xml.XMLConstants;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.stax.StAXSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.commons.lang3.StringUtils;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import si.galsavo.sftr.entities.SftrRpt;
import si.galsavo.sftr.entities.SftrRptData;
import si.galsavo.sftr.svc.enums.RptType;
import si.galsavo.sftr.svc.enums.SfAct;

@Stateless
@LocalBean
public class SftrRptSvc {

	@PersistenceContext
	private EntityManager em;
	@EJB
	private RptXmlGenSvc xmlGenSvc;
	@EJB
	private ActSvc actSvc;

	/**
	 * Turns every validator callback, including plain warnings, into a SAXException, so validation
	 * stops at the first problem. The message names the element the StAX reader is on at that
	 * moment.
	 */
	private static class CustomErrorHandler implements ErrorHandler {
		private XMLStreamReader reader;
		public CustomErrorHandler(XMLStreamReader reader) {
			this.reader = reader;
		}
		@Override
		public void error(SAXParseException e) throws SAXException {
			warning(e);
		}
		@Override
		public void fatalError(SAXParseException e) throws SAXException {
			warning(e);
		}
		@Override
		public void warning(SAXParseException e) throws SAXException {
			throw new SAXException("Element z napako: " + reader.getLocalName() + ". Napaka: " + e.getMessage());
		}
	}

	/**
	 * With no filters it uses the findAll named query; otherwise it builds JPQL with WHERE before
	 * the first condition and AND before later ones. Parameters are bound under the same
	 * conditions that added them, so the text and bindings always match.
	 */
	public List<SftrRpt> getByUsr(String usr, LocalDate dateFrom, LocalDate dateTo) {

		if (dateFrom == null && dateTo == null && usr == null) {
			return em.createNamedQuery("SftrRpt.findAll", SftrRpt.class).getResultList();
		} else {
			final String WHERE = " WHERE ";
			final String AND = " AND ";
			String prefix = WHERE;
			StringBuilder sql = new StringBuilder("SELECT r FROM SftrRpt r");
			if (usr != null) {
				sql.append(prefix);
				sql.append("r.usr = :usr");
				prefix = AND;
			}
			if (dateFrom != null) {
				sql.append(prefix).append("r.dt >= :dateFrom");
				prefix = AND;
			}
			if (dateTo != null) {
				sql.append(prefix).append("r.dt <= :dateTo");
				prefix = AND;
			}
			sql.append(" ORDER BY r.dt DESC");
			TypedQuery<SftrRpt> query = em.createQuery(sql.toString(), SftrRpt.class);
			
			if (usr != null) {
				query = query.setParameter(SftrRpt.USR, usr);
			}
			if (dateFrom != null) {
				// A date-only range is widened to whole days: a filter from one day to the same
				// day covers that day from 00:00 up to LocalTime.MAX, the last nanosecond.
				query = query.setParameter("dateFrom", LocalDateTime.of(dateFrom, LocalTime.MIN));
			}
			if (dateTo != null) {
				query = query.setParameter("dateTo", LocalDateTime.of(dateTo, LocalTime.MAX));
			}
			return query.getResultList();
		}
	}

	public SftrRpt getById(long id) {
		return em.find(SftrRpt.class, id);
	}

	/**
	 * An id of 0 marks a new report, logged as Add; any other id is merged first and logged as
	 * Edit. The managed instance returned by merge replaces the argument, so the later calls act
	 * on it.
	 */
	public void saveRpt(SftrRpt rpt, String usr) {
		final SfAct sfAct = (rpt.getId() != 0 ? SfAct.Edit : SfAct.Add);
		if (rpt.getId() != 0) {
			rpt = em.merge(rpt);
		}
		em.persist(rpt);
		actSvc.logAct(rpt, sfAct, String.valueOf(rpt.getId()), usr);
	}

	public List<SftrRptData> getDataForRpt(long rptId) {
		// SftrRptData.findBySftrRptId
		return em.createNamedQuery("SftrRptData.findBySftrRptId", SftrRptData.class).setParameter(SftrRptData.SFTR_RPT_ID, rptId).getResultList();
	}

	public SftrRptData getRptDataById(long rptDataId) {
		return em.find(SftrRptData.class, rptDataId);
	}

	/**
	 * Validation runs before anything touches the entity manager, so a rejected record is neither
	 * stored nor logged.
	 */
	public void saveRptData(SftrRptData rptData, String usr) throws Exception {
		validateRptData(rptData);
		final SfAct sfAct = (rptData.getId() != 0 ? SfAct.Edit : SfAct.Add);
		if (rptData.getId() != 0) {
			rptData = em.merge(rptData);
		}
		em.persist(rptData);
		actSvc.logAct(rptData, sfAct, String.valueOf(rptData.getId()), usr);
	}

	/**
	 * A technical record id that is null, empty or only whitespace is rejected. Otherwise, any row
	 * returned by the named query for this report, technical record id and own id counts as a
	 * duplicate.
	 */
	private void validateRptData(SftrRptData rptData) throws Exception {
		if ("".equals(StringUtils.defaultString(rptData.getTechRcrdId()).trim())) {
			throw new Exception(String.format("%s je obvezen podatek.", EnvSvc.REPORT_ID_NODE_NAME_DOC));
		}
		List<SftrRptData> dup = em.createNamedQuery("SftrRptData.findBySftrRptIdAndTechRcrdIdAndId", SftrRptData.class)
				.setParameter(SftrRptData.SFTR_RPT_ID, rptData.getSftrRptId())
				.setParameter(SftrRptData.TECH_RCRD_ID, rptData.getTechRcrdId())
				.setParameter(SftrRptData.ID, rptData.getId())
				.getResultList();
		if (dup.size() > 0) {
			throw new Exception(String.format("Poročilo s %s %s že obstaja.", EnvSvc.REPORT_ID_NODE_NAME_DOC, rptData.getTechRcrdId()));
		}
	}

	public void deleteRptData(long rptDataId, String usr) throws Exception {
		final SftrRptData rptData = getRptDataById(rptDataId);
		if (rptData == null) {
			throw new Exception(String.format("Napaka pri iskanju podatkov poročila, id = %d.", rptDataId));
		}
		em.remove(rptData);
		actSvc.logAct(rptData, SfAct.Delete, String.valueOf(rptData.getId()), usr);
	}

	/**
	 * Removes and logs each data record of the report before removing and logging the report
	 * itself.
	 */
	public void deleteRpt(long rptId, String usr) throws Exception {
		final SftrRpt rpt = getById(rptId);
		if (rpt == null) {
			throw new Exception(String.format("Napaka pri iskanju poročila, id = %d.", rptId));
		}
		List<SftrRptData> rptDataList = getDataForRpt(rptId);
		for (SftrRptData data : rptDataList) {
			em.remove(data);
			actSvc.logAct(data, SfAct.Delete, String.valueOf(data.getId()), usr);
		}
		em.remove(rpt);
		actSvc.logAct(rpt, SfAct.Delete, String.valueOf(rpt.getId()), usr);
	}

	/**
	 * Validates the generated report XML without the business header, unlike getReportAsXml.
	 */
	public void validateRptXML(Long rptId) throws Exception {
		validateXml(internalGetReportAsXml(rptId, false));
	}

	public void validateRptDataXML(Long rptDataId) throws Exception {
		final SftrRptData rptData = getRptDataById(rptDataId);
		if (rptData == null) {
			throw new Exception(String.format("Napaka pri iskanju podatkov poročila, id = %d.", rptDataId));
		}
		validateXml(rptData.getRpt());
	}

	/**
	 * The schema is read from a classpath resource and the stream is closed once the Schema is
	 * built. The document goes through a StAX reader with DTD support and external entities off.
	 * That reader is also handed to the error handler, so it can report the current element.
	 */
	private void validateXml(String xml) throws Exception {
		SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
		Schema schema;
		try (InputStream xsd = getSchema()) {
			schema = factory.newSchema(new StreamSource(xsd));
		}
		Validator validator = schema.newValidator();
		StreamSource xmlSource = new StreamSource(new StringReader(xml));
		// DTDs and external entities are not allowed in validated documents
		XMLInputFactory inputFactory = XMLInputFactory.newFactory();
		inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		XMLStreamReader xmlReader = inputFactory.createXMLStreamReader(xmlSource);
		// Must be set before validate so that any problem surfaces as the handler's SAXException.
		validator.setErrorHandler(new CustomErrorHandler(xmlReader));
		validator.validate(new StAXSource(xmlReader));
	}

	private InputStream getSchema() throws Exception {
		return getClass().getResourceAsStream(EnvSvc.SCHEMA);
	}

	private String internalGetReportAsXml(long rptId, boolean addBusinessHeader) throws Exception {
		final SftrRpt rpt = getById(rptId);
		if (rpt == null) {
			throw new Exception(String.format("Napaka pri iskanju poročila, id = %d.", rptId));
		}
		return xmlGenSvc.generateXml(getDataForRpt(rptId), addBusinessHeader);
	}

	public String getReportAsXml(long rptId) throws Exception {
		return internalGetReportAsXml(rptId, true);
	}

	/**
	 * True when at least one New-type data record carries the identifier.
	 */
	public boolean isValidUnqTradIdr(String value) {
		List<SftrRptData> list = getSftrRptDataListByUnqTradIdr(value);
		return list.size() > 0;
	}

	private List<SftrRptData> getSftrRptDataListByUnqTradIdr(String unqTradIdr) {
		List<SftrRptData> list = em.createNamedQuery("SftrRptData.findByRptTypeAndUnqTradIdr", SftrRptData.class)
			.setParameter(SftrRptData.RPT_TYPE, RptType.New.code())
			.setParameter(SftrRptData.UNQ_TRAD_IDR, unqTradIdr)
			.getResultList();
		
		return list;
	}

	/**
	 * Returns the first matching New-type record, or null when none exists.
	 */
	public SftrRptData findRptDataForUnqTradIdr(String unqTradIdr) {
		List<SftrRptData> list = getSftrRptDataListByUnqTradIdr(unqTradIdr);
		return list.size() > 0 ? list.get(0) : null;
	}

}
