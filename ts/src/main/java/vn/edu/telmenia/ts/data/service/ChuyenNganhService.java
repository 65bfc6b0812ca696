/*
 * Gives static, class-locked access to ChuyenNganh data, and implements getRepository so the
 * inherited CrudService operations use the same repository. Spring passes the repository and a
 * JdbcTemplate to the constructor, which stores them in static fields. The static methods read
 * those fields, so they work only after Spring has built this bean.
 */
package vn.edu.telmenia.ts.data.service;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.stereotype.Service;
import org.vaadin.artur.helpers.CrudService;

import vn.edu.telmenia.ts.data.entity.ChuyenNganh;

@Service
public class ChuyenNganhService extends CrudService<ChuyenNganh, String> {
    /**
     * Static, so the one bean Spring creates fills it for every caller, including the static
     * methods.
     */
    private static JdbcTemplate template;
    private static ChuyenNganhRepository repo;

    public ChuyenNganhService(@Autowired ChuyenNganhRepository repository,
    		@Autowired JdbcTemplate tmp) {
        this.repo = repository;
        this.template = tmp;
    }

    @Override
    protected ChuyenNganhRepository getRepository() {
        return repo;
    }

    public synchronized static List<ChuyenNganh> getAll() {
        return repo.findAll();
    }

    public synchronized static List<ChuyenNganh> getByNganh(String manganh) {
        return repo.getByNganh(manganh);
    }

    public void test() {
        String sql = "select count(*) from chuyennganh";
        // The extractor returns column 1 of the first row, so the loop body runs at most once; a
        // result with no rows gives 0.
        int count = template.query(sql, new ResultSetExtractor<Integer>() {
            @Override
			public Integer extractData(ResultSet rs) throws SQLException, DataAccessException {
                while (rs.next()) {
                    return rs.getInt(1);
                }
                return 0;
            }
        });
        System.out.println(count);
    }
}
