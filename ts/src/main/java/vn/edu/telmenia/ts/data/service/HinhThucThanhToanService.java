/*
 * Serves every HinhThucThanhToan row through a static method that locks on the class. The
 * repository is held in a static field that Spring's construction of this bean sets, so the static
 * call depends on that bean existing.
 */
package vn.edu.telmenia.ts.data.service;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import vn.edu.telmenia.ts.data.entity.HinhThucThanhToan;

@Service
public class HinhThucThanhToanService {
    private static HinhThucThanhToanRepository repo;

    public HinhThucThanhToanService(@Autowired HinhThucThanhToanRepository repository) {
        this.repo = repository;
    }

    public synchronized static List<HinhThucThanhToan> getAll() {
        return repo.findAll();
    }
}
