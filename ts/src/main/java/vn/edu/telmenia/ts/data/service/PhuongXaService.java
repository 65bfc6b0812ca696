/*
 * Serves PhuongXa rows, either all of them or those for one maquanhuyen, through static methods
 * that lock on the class. The static repo is set when Spring constructs this bean, so both calls
 * depend on that.
 */
package vn.edu.telmenia.ts.data.service;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import vn.edu.telmenia.ts.data.entity.PhuongXa;

@Service
public class PhuongXaService {
    private static PhuongXaRepository repo;

    public PhuongXaService(@Autowired PhuongXaRepository repository) {
        this.repo = repository;
    }

    public synchronized static List<PhuongXa> getAll() {
        return repo.findAll();
    }

    public synchronized static List<PhuongXa> getByQuanHuyen(String maquanhuyen) {
        return repo.getByQuanHuyen(maquanhuyen);
    }
}
