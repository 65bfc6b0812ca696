/*
 * Gives static, class-locked reads of Nganh data and implements getRepository so the inherited
 * CrudService operations use the same repository. Spring sets the static repo when it constructs
 * this bean, and the static methods work only after that.
 */
package vn.edu.telmenia.ts.data.service;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.vaadin.artur.helpers.CrudService;

import vn.edu.telmenia.ts.data.entity.Nganh;

@Service
public class NganhService extends CrudService<Nganh, String> {
    private static NganhRepository repo;

    @Override
    protected NganhRepository getRepository() {
        return repo;
    }

    public NganhService(@Autowired NganhRepository repository) {
        this.repo = repository;
    }

    public synchronized static List<Nganh> getAll() {
        return repo.findAll();
    }

    /**
     * Declares throws Exception but only forwards the two codes, in order, to the repository.
     */
    public synchronized static List<Nganh> getByNguyenVong(String manganh1, String manganh2) throws Exception {
        return repo.getByNguyenVong(manganh1, manganh2);
    }
}
