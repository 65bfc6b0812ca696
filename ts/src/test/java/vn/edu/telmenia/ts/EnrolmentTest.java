/*
 * Runs the enrolment app in Spring Boot on a random port and drives its Vaadin views in-process
 * with Karibu's MockVaadin, so views, services and JPA all run for real with no browser. Before
 * each test the public schema is dropped and rebuilt from schema.sql and seed.sql, the image
 * folder is created, and a new mock UI is set up, so no test sees another test's rows or session.
 * Helpers find components by caption, placeholder or class, and put session attributes in place
 * before navigating. They also read record TS2026001 back through JdbcTemplate to check what the
 * views saved. Mail goes to a GreenMail SMTP server on port 3026, the same port the properties
 * give the app.
 */
package vn.edu.telmenia.ts;

import static com.github.mvysny.kaributesting.v10.LocatorJ._click;
import static com.github.mvysny.kaributesting.v10.LocatorJ._find;
import static com.github.mvysny.kaributesting.v10.LocatorJ._get;
import static com.github.mvysny.kaributesting.v10.LocatorJ._setValue;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.mail.internet.MimeMessage;

import com.github.mvysny.kaributesting.v10.GridKt;
import com.github.mvysny.kaributesting.v10.MockVaadin;
import com.github.mvysny.kaributesting.v10.Routes;
import com.github.mvysny.kaributesting.v10.UploadKt;
import com.github.mvysny.kaributesting.v10.spring.MockSpringServlet;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentUtil;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.combobox.ComboBox;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.component.upload.FileRejectedEvent;
import com.vaadin.flow.component.upload.Upload;
import com.vaadin.flow.data.provider.ListDataProvider;
import com.vaadin.flow.server.VaadinService;
import com.vaadin.flow.server.WrappedSession;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import vn.edu.telmenia.ts.data.entity.HoSo;
import vn.edu.telmenia.ts.views.CapNhatHoSoView;
import vn.edu.telmenia.ts.views.EndView;
import vn.edu.telmenia.ts.views.StartView;
import vn.edu.telmenia.ts.views.ThanhToanHocPhiView;
import vn.edu.telmenia.ts.views.ThongTinDangKyView;
import vn.edu.telmenia.ts.views.TimThongTinView;
import vn.edu.telmenia.ts.views.XacNhanNhapHocView;
import vn.edu.telmenia.ts.views.XacThucView;

/**
 * The enrolment flow through the real views and services as Spring joins them, against a PostgreSQL
 * test database loaded from the app's schema and seed before each test, with mail going to GreenMail.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
		"spring.datasource.url=${TEST_DB_URL:jdbc:postgresql://localhost:5432/ts_test}", "mail.smtp.port=3026" })
public class EnrolmentTest {

	// Small byte payloads used as uploaded files. The PDF one is the kind of upload the views must
	// refuse, and the PNG bytes are later compared with what the server serves.
	private static final byte[] PNG = { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 };
	private static final byte[] PDF = "%PDF-1.4".getBytes(StandardCharsets.US_ASCII);

	// GreenMail listens on 3026, the port also given to the app as mail.smtp.port, so the app's
	// messages land here and getReceivedMessages can count them.
	@RegisterExtension
	static GreenMailExtension mail = new GreenMailExtension(new ServerSetup(3026, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));

	private static Routes routes;

	@Autowired
	private ApplicationContext ctx;
	@Autowired
	private JdbcTemplate jdbc;
	@Autowired
	private TestRestTemplate http;

	@BeforeAll
	public static void discoverRoutes() {
		// Scanned once and reused by every setUp and fresh call.
		routes = new Routes().autoDiscoverViews("vn.edu.telmenia.ts");
	}

	@BeforeEach
	public void setUp() throws Exception {
		// Dropping and recreating the public schema removes every table and row, so the seeded
		// TS2026001 and TS2026002 records start unchanged in each test.
		jdbc.execute("DROP SCHEMA public CASCADE; CREATE SCHEMA public;");
		jdbc.execute(new String(Files.readAllBytes(new File("src/main/sql/schema.sql").toPath()), StandardCharsets.UTF_8));
		jdbc.execute(new String(Files.readAllBytes(new File("src/main/sql/seed.sql").toPath()), StandardCharsets.UTF_8));
		// Uploads are written to the imageFolder setting, which must exist before a view saves
		// into it.
		Files.createDirectories(new File(Props.get("imageFolder")).toPath());
		// The mock servlet is tied to the Spring context so views get their beans injected, and it
		// gives the UI the session and request that the helpers below read.
		MockVaadin.setup(UI::new, new MockSpringServlet(routes, ctx, UI::new));
	}

	@AfterEach
	public void tearDown() {
		MockVaadin.tearDown();
	}

	private static WrappedSession session() {
		// The HTTP session of the mocked request; the views read their flow state, such as mahoso
		// and code, from its attributes.
		return VaadinService.getCurrentRequest().getWrappedSession();
	}

	private static void open(String route, String... attributes) {
		// attributes holds name/value pairs, so an odd count throws on attributes[i + 1]. The
		// values are set before navigate so the target view's entry checks already see them.
		for (int i = 0; i < attributes.length; i += 2) {
			session().setAttribute(attributes[i], attributes[i + 1]);
		}
		UI.getCurrent().navigate(route);
	}

	/** A new UI with nothing attached yet, as when the browser opens the page directly. */
	private void fresh() {
		// Tearing down and setting up again gives a new mock session as well, so no attribute set
		// earlier in the test remains; removeAll then empties the UI.
		MockVaadin.tearDown();
		MockVaadin.setup(UI::new, new MockSpringServlet(routes, ctx, UI::new));
		UI.getCurrent().removeAll();
	}

	private static String route() {
		// The path of the view actually shown after any forwarding, used to see where a guard sent
		// the user.
		return UI.getCurrent().getInternals().getActiveViewLocation().getPath();
	}

	private static TextField field(String label) {
		// _get fails unless exactly one matching component is found, so each label must be unique
		// on the page.
		return _get(TextField.class, spec -> spec.withCaption(label));
	}

	private static void button(String caption) {
		_click(_get(Button.class, spec -> spec.withCaption(caption)));
	}

	@SuppressWarnings("unchecked")
	private static <T> void pick(String label, String itemLabel) {
		ComboBox<T> combo = _get(ComboBox.class, spec -> spec.withCaption(label));
		for (T item : ((ListDataProvider<T>) combo.getDataProvider()).getItems()) {
			if (combo.getItemLabelGenerator().apply(item).contains(itemLabel)) {
				_setValue(combo, item);
				return;
			}
		}
		// No match fails the test, naming both the text and the combo box.
		throw new AssertionError(itemLabel + " not in " + label);
	}

	private Map<String, Object> record() {
		// Reads the seeded record that the update, major and tuition tests change; queryForMap
		// needs exactly one row.
		return jdbc.queryForMap("SELECT * FROM hoso WHERE mahoso = 'TS2026001'");
	}

	/** Clicks the button twice more without an upload: the page stays, and no record or file changes. */
	private void clickAgainWithoutUpload(String caption, Class<? extends Component> view) {
		// Snapshots the row and the file names in imageFolder, clicks twice, then requires that
		// the same view is still shown and that neither snapshot has changed.
		Map<String, Object> before = record();
		Set<String> files = Set.of(new File(Props.get("imageFolder")).list());
		button(caption);
		button(caption);
		_get(view);
		assertEquals(before, record());
		assertEquals(files, Set.of(new File(Props.get("imageFolder")).list()));
	}

	/** The browser refuses a picked file, e.g. one too large, after an earlier upload. */
	private static void reject(Upload upload) {
		// The tests expect the button to stay on its page after this event, so a rejection must
		// clear the upload accepted earlier in that slot.
		ComponentUtil.fireEvent(upload, new FileRejectedEvent(upload, "File is too big."));
	}

	@Test
	public void startPageLeadsToTheSearch() {
		// The empty route is the start page, and its button leads to the search view.
		UI.getCurrent().navigate("");
		_get(StartView.class);
		button("Bắt đầu");
		_get(TimThongTinView.class);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void searchFindsRecordsByCodeOrIdNumberAndRemembersTheChosenOne() {
		UI.getCurrent().navigate("timthongtin");
		Grid<HoSo> grid = _get(Grid.class);
		TextField search = _get(TextField.class);
		// The expected counts fix the search rule: TS202 gives 0, the id number 001308000002 gives
		// 1, and TS2026 gives both seeded records.
		_setValue(search, "TS202");
		// The search button has no caption, so it is found by an empty one.
		button("");
		assertEquals(0, GridKt._size(grid));
		_setValue(search, "001308000002");
		button("");
		assertEquals(1, GridKt._size(grid));
		_setValue(search, "TS2026");
		button("");
		assertEquals(2, GridKt._size(grid));
		// A stale login code is put in the session first, to show that choosing a record clears
		// it.
		session().setAttribute("code", "OLD");
		// The cell component in row 1, column thaotac, belongs to the second record, TS2026002. It
		// is added to the UI so that _click accepts it.
		Button login = (Button) GridKt._getCellComponent(grid, 1, "thaotac");
		UI.getCurrent().add(login);
		_click(login);
		assertEquals("TS2026002", session().getAttribute("mahoso"));
		assertNull(session().getAttribute("code"));
		_get(XacThucView.class);
	}

	@Test
	public void loginCodeIsMailedOnlyToTheRecordsAddress() throws Exception {
		// The view reads mahoso from the session; without it the user is sent back, as the last
		// test shows.
		open("xacthuc", "mahoso", "TS2026001");
		TextField email = _get(TextField.class, spec -> spec.withPlaceholder("Nhập email đăng ký xét tuyển online"));
		button("Lấy mã đăng nhập");
		// An empty email shows this error and sends nothing.
		assertEquals("Vui lòng nhập email", email.getErrorMessage());
		_setValue(email, "someone@example.com");
		button("Lấy mã đăng nhập");
		// A well-formed address other than the record's is refused too, and still no mail is sent.
		assertTrue(email.isInvalid() && email.getErrorMessage().startsWith("Địa chỉ email không đúng"));
		assertEquals(0, mail.getReceivedMessages().length);

		// The record's own address gets exactly one message, addressed as typed, containing the
		// student's name and the login code.
		_setValue(email, "AN.NGUYEN@example.com");
		button("Lấy mã đăng nhập");
		MimeMessage[] received = mail.getReceivedMessages();
		assertEquals(1, received.length);
		assertEquals("AN.NGUYEN@example.com", received[0].getAllRecipients()[0].toString());
		String body = GreenMailUtil.getBody(received[0]);
		// The body may be transfer-encoded, so the name is accepted in either encoded or plain
		// form.
		assertTrue(body.contains("Nguy=E1=BB=85n V=C4=83n An") || body.contains("Nguyễn Văn An"), body);
		assertTrue(body.contains("AN2026"), body);
	}

	@Test
	public void onlyTheCodeOfTheChosenRecordLogsIn() {
		open("xacthuc", "mahoso", "TS2026001");
		TextField code = _get(TextField.class, spec -> spec.withPlaceholder("Nhập mã đăng nhập"));
		// A code that doesn't belong to TS2026001 is refused with this message.
		_setValue(code, "BINH26");
		button("Đăng nhập");
		assertTrue(code.isInvalid());
		assertEquals("Mã đăng nhập không đúng", code.getErrorMessage());
		// Surrounding spaces are trimmed: the session stores AN2026, and the next view opens.
		_setValue(code, " AN2026 ");
		button("Đăng nhập");
		assertEquals("AN2026", session().getAttribute("code"));
		_get(ThongTinDangKyView.class);
	}

	@Test
	public void registrationDetailsAreShownReadOnly() {
		// Both mahoso and code must be in the session for this view to stay open.
		open("thongtindangky", "mahoso", "TS2026001", "code", "AN2026");
		assertEquals("Nguyễn Văn", field("Họ và tên lót").getValue());
		assertEquals("Công nghệ thông tin", field("Ngành nguyện vọng 1").getValue());
		assertTrue(field("Mã hồ sơ").isReadOnly());
		button("Tiếp theo");
		_get(CapNhatHoSoView.class);
	}

	@Test
	public void updateMarksEachWrongFieldThenSavesTheRecordAndItsImages() {
		open("capnhathoso", "mahoso", "TS2026001", "code", "AN2026");
		// Phone checks: 5 digits is refused, 10 characters with letters is refused, and 10 digits
		// (0912345678) is accepted.
		_setValue(field("Điện thoại"), "09123");
		button("Tiếp theo");
		assertTrue(field("Điện thoại").isInvalid());
		_setValue(field("Điện thoại"), "09123abcde");
		button("Tiếp theo");
		assertTrue(field("Điện thoại").isInvalid());
		_setValue(field("Điện thoại"), "0912345678");
		// An email without a domain is refused.
		_setValue(field("Email cá nhân"), "an.nguyen");
		button("Tiếp theo");
		assertTrue(field("Email cá nhân").isInvalid());
		_setValue(field("Email cá nhân"), "an@example.com");
		pick("Nơi sinh", "Hà Nội");
		pick("Dân tộc", "Kinh");
		pick("Tôn giáo", "Phật giáo");
		pick("Học lực cả năm lớp 12", "Khá");
		pick("Hạnh kiểm cả năm lớp 12", "Tốt");
		pick("Tỉnh/Thành phố", "TP. Hồ Chí Minh");
		// Choosing the province reloads the districts, and exactly two are expected for it.
		ComboBox<?> districts = _get(ComboBox.class, spec -> spec.withCaption("Quận/Huyện"));
		assertEquals(2, ((ListDataProvider<?>) districts.getDataProvider()).getItems().size());
		pick("Quận/Huyện", "TP. Thủ Đức");
		pick("Phường/Xã", "Linh Trung");
		_setValue(field("Số nhà cụ thể"), "1 Võ Văn Ngân");
		_setValue(field("ĐỊA CHỈ TẠM TRÚ/LIÊN LẠC"), "2 Võ Văn Ngân");
		button("Tiếp theo");
		// With every field valid the view still stays, because the ID photo is missing, and shows
		// this message in the upload-hinh-the div.
		assertEquals("Vui lòng upload hình thẻ", _get(Div.class, spec -> spec.withClasses("upload-hinh-the")).getElement().getTextRecursively());
		clickAgainWithoutUpload("Tiếp theo", CapNhatHoSoView.class);
		assertEquals("Vui lòng upload hình thẻ", _get(Div.class, spec -> spec.withClasses("upload-hinh-the")).getElement().getTextRecursively());
		// In page order, uploads[0] takes the ID photo and uploads[1] the certificate.
		List<Upload> uploads = _find(Upload.class);
		// A PDF as the photo blocks saving, even with the certificate given.
		UploadKt._upload(uploads.get(0), "the.pdf", "application/pdf", PDF);
		UploadKt._upload(uploads.get(1), "gcn.png", "image/png", PNG);
		clickAgainWithoutUpload("Tiếp theo", CapNhatHoSoView.class);
		// A PNG photo with a rejected certificate upload also blocks saving.
		UploadKt._upload(uploads.get(0), "the.png", "image/png", PNG);
		reject(uploads.get(1));
		clickAgainWithoutUpload("Tiếp theo", CapNhatHoSoView.class);
		// Only with both PNG uploads accepted does the click save and move on to the confirmation
		// view.
		UploadKt._upload(uploads.get(1), "gcn.png", "image/png", PNG);
		button("Tiếp theo");

		_get(XacNhanNhapHocView.class);
		Map<String, Object> hs = record();
		// Joins 12 saved columns with |, so one assertion shows every value the form wrote,
		// including codes such as 769 and 26800 that come from the chosen district and ward.
		assertEquals("0912345678|an@example.com|Hà Nội|Kinh|01|Khá|Tốt|769|TP. Thủ Đức|26800|Phường Linh Trung|1 Võ Văn Ngân",
				List.of("sodienthoai", "email", "noisinh", "dantoc", "matongiao", "hocluc", "hanhkiem", "maquanhuyen",
						"tenquanhuyen", "maphuongxa", "tenphuongxa", "diachithuongtru").stream()
						.map(k -> String.valueOf(hs.get(k))).collect(Collectors.joining("|")));
		// A stored path is /hsimages/ followed by mahoso, a slot name and the uploaded file name.
		assertEquals("/hsimages/TS2026001_hinhthe_the.png", hs.get("hinhthe"));
		// Fetched over real HTTP from the random port, which checks that the saved file is also
		// served.
		assertArrayEquals(PNG, http.getForObject("/hsimages/TS2026001_cntt_gcn.png", byte[].class));
	}

	@Test
	public void majorIsChosenFromTheTwoWishes() {
		// This view reads its record from the mahosodacapnhatthongtin session attribute.
		open("xacnhannhaphoc", "mahosodacapnhatthongtin", "TS2026001");
		ComboBox<?> majors = _get(ComboBox.class, spec -> spec.withCaption("Ngành xác nhận nhập học"));
		// The major list offers exactly two entries, and confirming with none chosen marks the
		// combo box invalid.
		assertEquals(2, ((ListDataProvider<?>) majors.getDataProvider()).getItems().size());
		button("XÁC NHẬN NHẬP HỌC");
		assertTrue(majors.isInvalid());
		pick("Ngành xác nhận nhập học", "Quản trị kinh doanh");
		// The specialisation list follows the chosen major. The saved row gets the major code, the
		// specialisation code and the specialisation name.
		pick("Chuyên ngành xác nhận nhập học", "Quản trị marketing");
		button("XÁC NHẬN NHẬP HỌC");
		_get(ThanhToanHocPhiView.class);
		assertEquals("QTKD|QTKD01|Quản trị marketing", record().get("manganhnhaphoc") + "|" + record().get("machuyennganhnhaphoc")
				+ "|" + record().get("tenchuyennganhnhaphoc"));
	}

	@Test
	public void tuitionNeedsFeeMethodAndReceipt() {
		open("thanhtoanhocphi", "mahosodaxacnhannhaphoc", "TS2026001");
		pick("Thanh toán học phí", "Học kỳ 1");
		pick("Hình thức thanh toán", "Nộp tại trường");
		// Without a receipt the click does nothing. A PDF receipt, and then a PNG that is later
		// rejected, also leave both the page and the row unchanged.
		button("Xác nhận nhập học");
		clickAgainWithoutUpload("Xác nhận nhập học", ThanhToanHocPhiView.class);
		UploadKt._upload(_get(Upload.class), "bl.pdf", "application/pdf", PDF);
		clickAgainWithoutUpload("Xác nhận nhập học", ThanhToanHocPhiView.class);
		UploadKt._upload(_get(Upload.class), "bl.png", "image/png", PNG);
		reject(_get(Upload.class));
		clickAgainWithoutUpload("Xác nhận nhập học", ThanhToanHocPhiView.class);
		// A Windows-style path is given as the file name, and the saved name keeps only bl.png, as
		// the stored path below shows.
		UploadKt._upload(_get(Upload.class), "C:\\scan\\bl.png", "image/png", PNG);
		button("Xác nhận nhập học");
		_get(EndView.class);
		// hocphi stores the chosen label with its amount, hinhbienlai the receipt path, and
		// dathanhtoan becomes true.
		assertEquals("Học kỳ 1: 15.000.000 đồng|Nộp tại trường|/hsimages/TS2026001_bienlai_bl.png|true", record().get("hocphi") + "|"
				+ record().get("hinhthucthanhtoan") + "|" + record().get("hinhbienlai") + "|" + record().get("dathanhtoan"));
		assertTrue(new File(Props.get("imageFolder"), "TS2026001_bienlai_bl.png").isFile());
	}

	@Test
	public void endPageGreetsTheStudentAndClearsTheSession() {
		open("ketthuc", "hotensinhvien", "Nguyễn Văn An", "mahoso", "TS2026001");
		assertEquals("Nguyễn Văn An", _get(Div.class, spec -> spec.withClasses("name-title")).getText());
		button("Kết thúc");
		// Ending the flow removes these attributes, so a later visit starts over.
		assertFalse(session().getAttributeNames().contains("mahoso"));
		assertFalse(session().getAttributeNames().contains("hotensinhvien"));
	}

	@Test
	public void pagesWithoutTheirSessionValuesSendTheUserBack() {
		// Each check starts from a fresh UI, so no session values from the previous navigation
		// remain.
		fresh();
		open("xacthuc");
		assertEquals("timthongtin", route());
		fresh();
		// mahoso alone isn't enough: without code, thongtindangky also sends the user back to the
		// search.
		open("thongtindangky", "mahoso", "TS2026001");
		assertEquals("timthongtin", route());
		fresh();
		open("capnhathoso");
		assertEquals("timthongtin", route());
		fresh();
		open("ketthuc");
		// The end page without its values goes back to the start page, not to the search.
		assertEquals("batdau", route());
	}
}
