/*
 * Serves QuanHuyen rows, either all of them or those for one matinh, through static methods that
 * lock on the class. The static repo is set when Spring constructs this bean, so both calls depend
 * on that.
 */
package vn.edu.telmenia.ts.data.service;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import vn.edu.telmenia.ts.data.entity.QuanHuyen;

@Service
public class QuanHuyenService {
    private static QuanHuyenRepository repo;

    public QuanHuyenService(@Autowired QuanHuyenRepository repository) {
        this.repo = repository;
    }

    public synchronized static List<QuanHuyen> getAll() {
        return repo.findAll();
    }

    public synchronized static List<QuanHuyen> getByTinhThanh(String matinhthanh) {
        return repo.getByTinhThanh(matinhthanh);
    }
}
