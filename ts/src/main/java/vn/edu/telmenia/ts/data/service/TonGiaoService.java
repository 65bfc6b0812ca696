/*
 * Serves all TonGiao rows through a static method that locks on the class. The static repo is set
 * when Spring constructs this bean, so getAll works only after that.
 */
package vn.edu.telmenia.ts.data.service;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import vn.edu.telmenia.ts.data.entity.TonGiao;

@Service
public class TonGiaoService {
    private static TonGiaoRepository repo;

    public TonGiaoService(@Autowired TonGiaoRepository repository) {
        this.repo = repository;
    }

    public synchronized static List<TonGiao> getAll() {
        return repo.findAll();
    }
}
