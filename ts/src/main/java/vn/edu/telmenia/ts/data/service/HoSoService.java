/*
 * Wraps HoSoRepository in static methods that lock on the class, so callers can search, load, save
 * and update HoSo records without holding the bean. Spring's construction of this bean fills the
 * static repo, and every static method depends on that. The inherited CrudService operations use
 * the same repository through getRepository.
 */
package vn.edu.telmenia.ts.data.service;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.vaadin.artur.helpers.CrudService;

import vn.edu.telmenia.ts.data.entity.HoSo;

@Service
public class HoSoService extends CrudService<HoSo, String> {
    private static HoSoRepository repo;

    public HoSoService(@Autowired HoSoRepository repository) {
        this.repo = repository;
    }

    @Override
    protected HoSoRepository getRepository() {
        return repo;
    }

    public synchronized static List<HoSo> getAll() {
        return repo.findAll();
    }

    /**
     * One filter fills both placeholders, so a HoSo matches when mahoso or socmnd contains it; for
     * example, 0123 finds mahoso HS0123 and socmnd 0901234.
     */
    public synchronized static List<HoSo> getByFilter(String filter) {
        return repo.getByFilter(filter, filter);
    }

    public synchronized static HoSo getByCode(String code, String mahoso) throws Exception {
        return repo.getByCode(code, mahoso);
    }

    public synchronized static void save(HoSo hs) {
        repo.save(hs);
    }

    public synchronized static HoSo getByMahoso(String mahoso) {
        return repo.getByMahoso(mahoso);
    }

    public synchronized static void updateNganhChuyenNganh(String manganh, String tennganh, String machuyennganh,
                                                           String tenchuyennganh, String mahoso) {
        repo.updateNganhChuyenNganh(manganh, tennganh, machuyennganh, tenchuyennganh, mahoso);
    }

    /**
     * This method is not synchronized, so it can run while another thread holds the class lock.
     */
    public static void updateThanhToanHocPhi(String tenhocphi, String tenhinhthuc, String hinhbienlai, boolean dathanhtoan, String mahoso) {
        repo.updateThanhToanHocPhi(tenhocphi, tenhinhthuc, hinhbienlai, dathanhtoan, mahoso);
    }
}
