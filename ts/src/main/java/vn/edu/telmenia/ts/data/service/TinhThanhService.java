/*
 * Serves all TinhThanh rows through a static method that locks on the class. The static repo is
 * set when Spring constructs this bean, so getAll works only after that.
 */
package vn.edu.telmenia.ts.data.service;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import vn.edu.telmenia.ts.data.entity.TinhThanh;

@Service
public class TinhThanhService {
    private static TinhThanhRepository repo;

    public TinhThanhService(@Autowired TinhThanhRepository repository) {
        this.repo = repository;
    }

    public synchronized static List<TinhThanh> getAll() {
        return repo.findAll();
    }
}
