/*
 * Spring Data JPA repository for HoSo rows, with native SQL lookups and two in-place updates. Each
 * ? is bound by parameter position, so the argument order must match the order of the placeholders
 * in the query.
 */
package vn.edu.telmenia.ts.data.service;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;

import vn.edu.telmenia.ts.data.entity.HoSo;

public interface HoSoRepository extends JpaRepository<HoSo, String> {
    /**
     * Substring match: the first argument is searched inside mahoso and the second inside socmnd,
     * and a row is kept if either contains its text.
     */
    @Query(value = "select * from hoso where mahoso like concat('%',?,'%') or socmnd like concat('%',?,'%')", nativeQuery = true)
    List<HoSo> getByFilter(String mahoso, String socmnd);

    /**
     * Both code and mahoso must match; with no row the result is null.
     */
    @Query(value = "select * from hoso where code = ? and mahoso = ?", nativeQuery = true)
    HoSo getByCode(String code, String mahoso);

    /**
     * Writes the columns directly in the table without loading the entity, so HoSo objects already
     * loaded in the same persistence context keep their old values.
     */
    @Modifying
    @Transactional
    @Query(value = "update hoso set manganhnhaphoc = ?, tennganhnhaphoc = ?, machuyennganhnhaphoc = ?, tenchuyennganhnhaphoc = ? where mahoso = ? ", nativeQuery = true)
    void updateNganhChuyenNganh(String manganh, String tennganh, String machuyennganh, String tenchuyennganh, String mahoso);

    @Query(value = "select * from hoso where mahoso = ?", nativeQuery = true)
    HoSo getByMahoso(String mahoso);

    @Modifying
    @Transactional
    @Query(value = "update hoso set hocphi = ?, hinhthucthanhtoan = ?, hinhbienlai = ?, dathanhtoan = ? where mahoso = ?", nativeQuery = true)
    void updateThanhToanHocPhi(String hocphi, String hinhthucthanhtoan, String hinhbienlai, boolean dathanhtoan, String mahoso);
}
