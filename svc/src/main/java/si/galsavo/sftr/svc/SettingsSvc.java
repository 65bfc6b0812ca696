/*
 * Reads and writes the SFTR sending settings kept as key-value IniSet rows, looked up by key with
 * the entity manager. getSettings fills a Settings object, using a built-in default for each
 * missing key and, for the sender institution id, the LEI of the bank row in Osb; saveSettings
 * writes each field back under its key. RptXmlGenSvc reads these values for the message header.
 */
package si.galsavo.sftr.svc;

import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.apache.commons.lang3.StringUtils;

import si.galsavo.sftr.entities.IniSet;
import si.galsavo.sftr.entities.Osb;
import si.galsavo.sftr.svc.enums.BusinessService;

@Stateless
@LocalBean
public class SettingsSvc {

	/**
	 * Plain holder of the four values; every field starts from a non-null default.
	 */
	public static class Settings {
		private String senderAccountCode = "";
		private BusinessService businessService = BusinessService.UAT;
		private String fromFinInstnId = "";
		private String toOrgIdAnyBIC = "";

		public String getSenderAccountCode() {
			return senderAccountCode;
		}
		public void setSenderAccountCode(String senderAccountCode) {
			this.senderAccountCode = senderAccountCode;
		}
		public BusinessService getBusinessService() {
			// Falls back to UAT when the field is null.
			return businessService != null ? businessService : BusinessService.UAT;
		}
		/**
		 * Rejects null with IllegalArgumentException, so a null from BusinessService.fromString in
		 * getSettings makes that call fail.
		 */
		public void setBusinessService(BusinessService businessService) {
			if (businessService == null) {
				throw new IllegalArgumentException("Neveljavna vrednost parametra businessService.");
			}
			this.businessService = businessService;
		}
		public String getFromFinInstnId() {
			return fromFinInstnId;
		}
		public void setFromFinInstnId(String fromFinInstnId) {
			this.fromFinInstnId = fromFinInstnId;
		}
		public String getToOrgIdAnyBIC() {
			return toOrgIdAnyBIC;
		}
		public void setToOrgIdAnyBIC(String toOrgIdAnyBIC) {
			this.toOrgIdAnyBIC = toOrgIdAnyBIC;
		}		
	}

	private final String SENDER_ACCOUNT_CODE_KEY = "SFTR_SenderAccountCode";
	private final String SENDER_ACCOUNT_CODE_DESC = "REGIS-TR koda računa pošiljatelja";
	private final String BUSINESS_SERVICE_CODE_KEY = "SFTR_BusinessService";
	private final String BUSINESS_SERVICE_CODE_DESC = "REGIS-TR Cilj (test, predprodukcija, produkcija)";
	private final String FROM_FINIINSTNID_CODE_KEY = "SFTR_FromFinInstnId";
	private final String FROM_FINIINSTNID_CODE_DESC = "ID pošiljatelja";
	private final String TO_ORGIDBIC_CODE_KEY = "SFTR_ToOrgIdAnyBIC";
	private final String TO_ORGIDBIC_CODE_DESC = "ID prejemnika (BIC)";

	@PersistenceContext
	private EntityManager em;

	public Settings getSettings() {
		Settings result = new Settings();
		result.setSenderAccountCode(getIniSetValue(SENDER_ACCOUNT_CODE_KEY, "RS2738"));
		result.setBusinessService(BusinessService.fromString(getIniSetValue(BUSINESS_SERVICE_CODE_KEY, "")));
		// The bank LEI is looked up on every call, because Java evaluates the default argument
		// before getIniSetValue runs.
		result.setFromFinInstnId(getIniSetValue(FROM_FINIINSTNID_CODE_KEY, getBankLei()));
		result.setToOrgIdAnyBIC(getIniSetValue(TO_ORGIDBIC_CODE_KEY, "REIRLUL1"));
		return result;
	}

	private String getIniSetValue(String code, String defaultValue) {
		IniSet iniSet = em.find(IniSet.class, code);
		// A missing row gives the default; an existing row returns its stored value, even if that
		// is null or empty.
		return iniSet != null ? iniSet.getVrednost() : defaultValue;
	}

	public void saveSettings(Settings settings) {
		saveIniSet(SENDER_ACCOUNT_CODE_KEY, SENDER_ACCOUNT_CODE_DESC, settings.getSenderAccountCode());
		saveIniSet(BUSINESS_SERVICE_CODE_KEY, BUSINESS_SERVICE_CODE_DESC, settings.getBusinessService().code());
		saveIniSet(FROM_FINIINSTNID_CODE_KEY, FROM_FINIINSTNID_CODE_DESC, settings.getFromFinInstnId());
		saveIniSet(TO_ORGIDBIC_CODE_KEY, TO_ORGIDBIC_CODE_DESC, settings.getToOrgIdAnyBIC());
	}

	/**
	 * Creates the row with key and description only when absent; an existing row keeps its
	 * original description and only its value changes.
	 */
	private void saveIniSet(String key, String description, String value) {
		IniSet iniSet = em.find(IniSet.class, key);
		if (iniSet == null) {
			iniSet = new IniSet();
			iniSet.setKljuc(key);
			iniSet.setOpis(description);
		}
		iniSet.setVrednost(value);
		em.persist(iniSet);
	}
	
	private String getBankLei() {
		Osb osb = em.find(Osb.class, EnvSvc.SFOSB_BNK);
		// Empty string when the bank row is missing or has no LEI, never null.
		return osb != null ? StringUtils.defaultString(osb.getLei()) : "";
	}

}
