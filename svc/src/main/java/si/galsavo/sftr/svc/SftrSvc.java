/*
 * Reads the tree of Sftr definition nodes and their SftrEnum values. The tree has a single root,
 * children are found by parent id, and each report type has a node under EnvSvc.SFTR_BASE_ID. The
 * getAll methods load whole tables into maps keyed by id for lookup.
 */
package si.galsavo.sftr.svc;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.sftr.entities.Sftr;
import si.galsavo.sftr.entities.SftrEnum;
import si.galsavo.sftr.svc.enums.RptType;

@Stateless
@LocalBean
public class SftrSvc {

	@PersistenceContext
	private EntityManager em;

	/**
	 * Exactly one root row must exist; zero or several raise IllegalStateException with the count
	 * found.
	 */
	public Sftr getRoot() {
		final List<Sftr> list = em.createNamedQuery("Sftr.findRoot", Sftr.class).getResultList();
		if (list.size() == 0) {
			throw new IllegalStateException("Napaka v podatkih: osnovni element ne obstaja.");
		} else if (list.size() > 1) {
			throw new IllegalStateException("Napaka v podatkih: najdenih " + list.size() + " osnovnih elementov.");
		}
		return list.get(0);
	}

	public List<Sftr> getByParentId(long parentId) {
		return em.createNamedQuery("Sftr.findByParentId", Sftr.class).setParameter("parentId", parentId).getResultList();
	}

	public Sftr getById(long id) {
		return em.find(Sftr.class, id);
	}

	public List<SftrEnum> getEnumsBySftrId(long sftrId) {
		return em.createNamedQuery("SftrEnum.findBySftrId", SftrEnum.class).setParameter(SftrEnum.SFTR_ID, sftrId).getResultList();
	}

	/**
	 * The node is the child of SFTR_BASE_ID whose name equals the report type code. Any count
	 * other than one raises IllegalArgumentException.
	 */
	public Sftr getRpt(RptType rptType) {
		final List<Sftr> list = em.createNamedQuery("Sftr.findByNameAndParentId", Sftr.class)
				.setParameter("name", rptType.code())
				.setParameter("parentId", EnvSvc.SFTR_BASE_ID)
				.getResultList();
		if (list.size() != 1) {
			throw new IllegalArgumentException(String.format("Napaka pri iskanju poročila '%s', število najdenih elementov: %d.", rptType.code(), list.size()));
		}
		return list.get(0);
	}

	/**
	 * Rows sharing an id would overwrite each other, and the later one in the result list stays.
	 */
	public Map<Long, Sftr> getAllSftrs() {
		final List<Sftr> list = em.createNamedQuery("Sftr.findAll", Sftr.class).getResultList();
		final Map<Long, Sftr> result = new HashMap<>();
		list.forEach(sftr -> result.put(sftr.getId(), sftr));
		return result;
	}

	public Map<Long, SftrEnum> getAllEnums() {
		final List<SftrEnum> list = em.createNamedQuery("SftrEnum.findAll", SftrEnum.class).getResultList();
		final Map<Long, SftrEnum> result = new HashMap<>();
		list.forEach(sftr -> result.put(sftr.getId(), sftr));
		return result;
	}

}
