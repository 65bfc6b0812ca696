/*
 * JPA entity for table hoso, one row per record keyed by the string mahoso, with every column a
 * String. Codes and their names are stored side by side, such as matruong/tentruong and
 * matinhthanh/tentinhthanh, instead of through associations. A row therefore reads without joins,
 * but nothing here keeps a name in step with its code. Because @Id sits on a field, JPA reads and
 * writes the fields directly, and the getters and setters serve only other code.
 */
package vn.edu.telmenia.ts.data.entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "hoso")
public class HoSo {
    /**
     * No generator is declared, so mahoso must be set before the entity is first persisted; the
     * row's identity is exactly this string.
     */
    @Id
    private String mahoso;

    /**
     * No constructor is declared, so Java supplies the no-argument one that JPA needs; adding a
     * constructor with parameters means declaring that one as well.
     */
    private String hovalot;
    private String ten;
    /**
     * Held as text, not a date type, so nothing here parses or checks its format, and queries
     * compare it by characters: "10/01/2000" sorts before "9/01/1999".
     */
    private String ngaysinh;
    private String gioitinh;
    private String noisinh;
    private String sodienthoai;
    private String email;
    private String matruong;
    private String tentruong;
    /**
     * The nv1 and nv2 fields form two parallel groups with the same three parts: a manganh code, a
     * tennganh name and a thm value.
     */
    private String manganhnv1;
    private String tennganhnv1;
    private String manganhnv2;
    private String tennganhnv2;
    private String thmnv1;
    private String thmnv2;
    private String socmnd;
    /**
     * These hold the same kind of pair that TinhThanh keys by matinh, but as plain strings with no
     * mapped link, so later edits to a TinhThanh row do not reach values already stored here.
     */
    private String matinhthanh;
    private String tentinhthanh;
    /**
     * maquanhuyen, maphuongxa and their names repeat the columns of PhuongXa without an
     * association, so no mapping makes a stored maphuongxa agree with the stored maquanhuyen.
     */
    private String maquanhuyen;
    private String maphuongxa;
    private String tenphuongxa;
    private String tenquanhuyen;
    private String kvut;
    private String dantoc;
    private String tendantoc;
    private String matongiao;
    private String tentongiao;
    private String hocluc;
    private String hanhkiem;
    private String diachithuongtru;
    private String diachitamtru;
    /**
     * The nhaphoc group holds a code and a name for both manganh and machuyennganh; nothing in
     * this class derives the names from the codes.
     */
    private String manganhnhaphoc;
    private String machuyennganhnhaphoc;
    private String tennganhnhaphoc;
    private String tenchuyennganhnhaphoc;
    /**
     * Kept as a String, while HinhThucThanhToan is keyed by an int hinhthucid, so the mapping does
     * not link this value to that table.
     */
    private String hinhthucthanhtoan;
    /**
     * hinhbienlai, hinhthe and hinhgcntt are text columns like the rest; the entity stores the
     * string it is given and does not read or check it.
     */
    private String hinhbienlai;
    private String hinhthe;
    private String hinhgcntt;
    private String code;

    /**
     * Every accessor is a plain pass-through: a setter stores null or an empty string unchanged,
     * and a getter returns null for a column that was never set or is null in the row.
     */
    public String getMahoso() {
        return mahoso;
    }

    /**
     * JPA does not allow changing the identifier of an entity it already manages, so set mahoso
     * once, before the first persist.
     */
    public void setMahoso(String mahoso) {
        this.mahoso = mahoso;
    }

    public String getHovalot() {
        return hovalot;
    }

    public void setHovalot(String hovalot) {
        this.hovalot = hovalot;
    }

    public String getTen() {
        return ten;
    }

    public void setTen(String ten) {
        this.ten = ten;
    }

    public String getNgaysinh() {
        return ngaysinh;
    }

    public void setNgaysinh(String ngaysinh) {
        this.ngaysinh = ngaysinh;
    }

    public String getGioitinh() {
        return gioitinh;
    }

    public void setGioitinh(String gioitinh) {
        this.gioitinh = gioitinh;
    }

    public String getSodienthoai() {
        return sodienthoai;
    }

    public void setSodienthoai(String sodienthoai) {
        this.sodienthoai = sodienthoai;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMatruong() {
        return matruong;
    }

    public void setMatruong(String matruong) {
        this.matruong = matruong;
    }

    public String getTentruong() {
        return tentruong;
    }

    public void setTentruong(String tentruong) {
        this.tentruong = tentruong;
    }

    public String getManganhnv1() {
        return manganhnv1;
    }

    public void setManganhnv1(String manganhnv1) {
        this.manganhnv1 = manganhnv1;
    }

    public String getTennganhnv1() {
        return tennganhnv1;
    }

    public void setTennganhnv1(String tennganhnv1) {
        this.tennganhnv1 = tennganhnv1;
    }

    public String getManganhnv2() {
        return manganhnv2;
    }

    public void setManganhnv2(String manganhnv2) {
        this.manganhnv2 = manganhnv2;
    }

    public String getTennganhnv2() {
        return tennganhnv2;
    }

    public void setTennganhnv2(String tennganhnv2) {
        this.tennganhnv2 = tennganhnv2;
    }

    public String getThmnv1() {
        return thmnv1;
    }

    public void setThmnv1(String thmnv1) {
        this.thmnv1 = thmnv1;
    }

    public String getThmnv2() {
        return thmnv2;
    }

    public void setThmnv2(String thmnv2) {
        this.thmnv2 = thmnv2;
    }

    public String getSocmnd() {
        return socmnd;
    }

    public void setSocmnd(String socmnd) {
        this.socmnd = socmnd;
    }

    public String getNoisinh() {
        return noisinh;
    }

    public void setNoisinh(String noisinh) {
        this.noisinh = noisinh;
    }

    public String getMatinhthanh() {
        return matinhthanh;
    }

    public void setMatinhthanh(String matinhthanh) {
        this.matinhthanh = matinhthanh;
    }

    public String getTentinhthanh() {
        return tentinhthanh;
    }

    public void setTentinhthanh(String tentinhthanh) {
        this.tentinhthanh = tentinhthanh;
    }

    public String getMaquanhuyen() {
        return maquanhuyen;
    }

    public void setMaquanhuyen(String maquanhuyen) {
        this.maquanhuyen = maquanhuyen;
    }

    public String getMaphuongxa() {
        return maphuongxa;
    }

    public void setMaphuongxa(String maphuongxa) {
        this.maphuongxa = maphuongxa;
    }

    public String getTenphuongxa() {
        return tenphuongxa;
    }

    public void setTenphuongxa(String tenphuongxa) {
        this.tenphuongxa = tenphuongxa;
    }

    public String getTenquanhuyen() {
        return tenquanhuyen;
    }

    public void setTenquanhuyen(String tenquanhuyen) {
        this.tenquanhuyen = tenquanhuyen;
    }

    public String getKvut() {
        return kvut;
    }

    public void setKvut(String kvut) {
        this.kvut = kvut;
    }

    public String getDantoc() {
        return dantoc;
    }

    public void setDantoc(String dantoc) {
        this.dantoc = dantoc;
    }

    public String getTendantoc() {
        return tendantoc;
    }

    public void setTendantoc(String tendantoc) {
        this.tendantoc = tendantoc;
    }

    public String getMatongiao() {
        return matongiao;
    }

    public void setMatongiao(String matongiao) {
        this.matongiao = matongiao;
    }

    public String getTentongiao() {
        return tentongiao;
    }

    public void setTentongiao(String tentongiao) {
        this.tentongiao = tentongiao;
    }

    public String getHocluc() {
        return hocluc;
    }

    public void setHocluc(String hocluc) {
        this.hocluc = hocluc;
    }

    public String getHanhkiem() {
        return hanhkiem;
    }

    public void setHanhkiem(String hanhkiem) {
        this.hanhkiem = hanhkiem;
    }

    public String getDiachithuongtru() {
        return diachithuongtru;
    }

    public void setDiachithuongtru(String diachithuongtru) {
        this.diachithuongtru = diachithuongtru;
    }

    public String getDiachitamtru() {
        return diachitamtru;
    }

    public void setDiachitamtru(String diachitamtru) {
        this.diachitamtru = diachitamtru;
    }

    public String getManganhnhaphoc() {
        return manganhnhaphoc;
    }

    public void setManganhnhaphoc(String manganhnhaphoc) {
        this.manganhnhaphoc = manganhnhaphoc;
    }

    public String getMachuyennganhnhaphoc() {
        return machuyennganhnhaphoc;
    }

    public void setMachuyennganhnhaphoc(String machuyennganhnhaphoc) {
        this.machuyennganhnhaphoc = machuyennganhnhaphoc;
    }

    public String getTennganhnhaphoc() {
        return tennganhnhaphoc;
    }

    public void setTennganhnhaphoc(String tennganhnhaphoc) {
        this.tennganhnhaphoc = tennganhnhaphoc;
    }

    public String getTenchuyennganhnhaphoc() {
        return tenchuyennganhnhaphoc;
    }

    public void setTenchuyennganhnhaphoc(String tenchuyennganhnhaphoc) {
        this.tenchuyennganhnhaphoc = tenchuyennganhnhaphoc;
    }

    public String getHinhthucthanhtoan() {
        return hinhthucthanhtoan;
    }

    public void setHinhthucthanhtoan(String hinhthucthanhtoan) {
        this.hinhthucthanhtoan = hinhthucthanhtoan;
    }

    public String getHinhbienlai() {
        return hinhbienlai;
    }

    public void setHinhbienlai(String hinhbienlai) {
        this.hinhbienlai = hinhbienlai;
    }

    public String getHinhthe() {
        return hinhthe;
    }

    public void setHinhthe(String hinhthe) {
        this.hinhthe = hinhthe;
    }

    public String getHinhgcntt() {
        return hinhgcntt;
    }

    public void setHinhgcntt(String hinhgcntt) {
        this.hinhgcntt = hinhgcntt;
    }

    /**
     * Nothing in the entity generates or compares code; any rule about its value is left to the
     * code that calls this pair.
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
