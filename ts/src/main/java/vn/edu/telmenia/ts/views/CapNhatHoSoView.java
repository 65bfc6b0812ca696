/*
 * Lets an applicant complete their profile record (HoSo) found earlier in the session, and save it
 * together with two uploaded images. onAttach reads the session keys "code" and "mahoso", loads
 * the record and binds it with setBean, so edits to bound fields write straight into that record.
 * Province, district and ward combo boxes form a cascade: picking a province loads its districts,
 * and picking a district loads its wards. Each upload is held in a MemoryBuffer and shown as a
 * preview in its output div. The Next button runs isValid, then doSave, which writes both buffers
 * to disk, saves the record and moves to "xacnhannhaphoc".
 */
package vn.edu.telmenia.ts.views;

import ch.carnet.kasparscherrer.VerticalScrollLayout;

import com.vaadin.flow.component.AttachEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasComponents;
import com.vaadin.flow.component.HtmlComponent;
import com.vaadin.flow.component.Text;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.combobox.ComboBox;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.Image;
import com.vaadin.flow.component.html.Paragraph;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.component.upload.Upload;
import com.vaadin.flow.component.upload.receivers.MemoryBuffer;
import com.vaadin.flow.data.binder.Binder;
import com.vaadin.flow.internal.MessageDigestUtil;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.server.StreamResource;
import com.vaadin.flow.server.VaadinService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

import vn.edu.telmenia.ts.Common;
import vn.edu.telmenia.ts.Props;
import vn.edu.telmenia.ts.data.entity.HoSo;
import vn.edu.telmenia.ts.data.entity.PhuongXa;
import vn.edu.telmenia.ts.data.entity.QuanHuyen;
import vn.edu.telmenia.ts.data.entity.TinhThanh;
import vn.edu.telmenia.ts.data.entity.TonGiao;
import vn.edu.telmenia.ts.data.service.DanTocService;
import vn.edu.telmenia.ts.data.service.HoSoService;
import vn.edu.telmenia.ts.data.service.PhuongXaService;
import vn.edu.telmenia.ts.data.service.QuanHuyenService;
import vn.edu.telmenia.ts.data.service.TinhThanhService;
import vn.edu.telmenia.ts.data.service.TonGiaoService;

@Route(value = "capnhathoso", layout = MainView.class)
public class CapNhatHoSoView extends VerticalScrollLayout {
    /**
     * Filled in onAttach from the session key "code"; a null or blank value there sends the user
     * back to "timthongtin".
     */
    String code = "";
    /**
     * Holds no bean until onAttach calls setBean, so every listener and method that calls
     * binder.getBean() relies on the view having been attached first.
     */
    private Binder<HoSo> binder = new Binder<>(HoSo.class);
    Button cmdNext  = new Button("Tiếp theo");
    TextField hovalot = new TextField("Họ và tên lót");
    TextField ten = new TextField("Tên");


    TextField sodienthoai = new TextField("Điện thoại");
    TextField email = new TextField("Email cá nhân");
    
    ComboBox<String> noisinh = new ComboBox<>("Nơi sinh");
    ComboBox<String> hocluc = new ComboBox<>("Học lực cả năm lớp 12");
    ComboBox<String> hanhkiem= new ComboBox<>("Hạnh kiểm cả năm lớp 12");
    ComboBox<String> dantoc = new ComboBox<>("Dân tộc");
    ComboBox<TonGiao> tongiao = new ComboBox<>("Tôn giáo");
    
    ComboBox<TinhThanh> tinhthanh = new ComboBox<>("Tỉnh/Thành phố");
    ComboBox<QuanHuyen> quanhuyen = new ComboBox<>("Quận/Huyện");
    ComboBox<PhuongXa> phuongxa = new ComboBox<>("Phường/Xã");
    
    TextField diachithuongtru = new TextField("Số nhà cụ thể");
    TextField diachitamtru = new TextField("ĐỊA CHỈ TẠM TRÚ/LIÊN LẠC");


    Button cmdUploadHinhThe = new Button("Upload hình thẻ");
    Button cmdUploadGCNTT = new Button("Upload giấy chứng nhận tạm thời");

    
    /**
     * Keeps the bytes of the last successful ID-photo upload; doSave reads this buffer again when
     * writing the file, so it must still hold that upload.
     */
    MemoryBuffer bufferHinhThe = new MemoryBuffer();
    Upload uploadHinhThe = new Upload(bufferHinhThe);
    Div outputHinhThe = new Div();

    MemoryBuffer bufferGCNTT = new MemoryBuffer();
    Upload uploadGCNTT = new Upload(bufferGCNTT);
    Div outputGCNTT = new Div();

    /**
     * Base name of the last accepted ID-photo upload, used as the suffix of the stored file name
     * in doSave.
     */
    private String fileNameHinhThe = "";
    private String fileNameGCNTT;


    /**
     * Builds the form on the left and the two upload areas, each a preview div above its upload,
     * on the right.
     */
    private Component createContent() {
        FormLayout formLayout = new FormLayout();
        // Uses one column below 500px, three from 500px and four from 600px, so the colspans below
        // only take full effect at four columns.
        formLayout.setResponsiveSteps(
                new FormLayout.ResponsiveStep("1px", 1), 
                new FormLayout.ResponsiveStep("500px", 3), 
                new FormLayout.ResponsiveStep("600px", 4));
        formLayout.add(hovalot, ten, sodienthoai, email, 
                        noisinh, dantoc, tongiao,
                        hocluc, hanhkiem, 
                        tinhthanh, quanhuyen, phuongxa,
                        diachithuongtru, diachitamtru 
                        );
        // At four columns the rows come out as: hovalot, ten, sodienthoai, email; noisinh, dantoc,
        // tongiao(2); hocluc(2), hanhkiem(2); tinhthanh, quanhuyen, phuongxa, diachithuongtru;
        // diachitamtru(4).
        formLayout.setColspan(tongiao, 2);
        formLayout.setColspan(hocluc, 2);
        formLayout.setColspan(hanhkiem, 2);
        formLayout.setColspan(diachitamtru, 4);


        outputHinhThe.addClassName("upload-hinh-the");
        outputGCNTT.addClassName("upload-gcntt");

        
        cmdUploadHinhThe.setWidthFull();
        // Swaps in our own full-width button as the upload trigger, and blanks the drop label and
        // disables drag-and-drop, so files can only be picked through the button.
        uploadHinhThe.setUploadButton(cmdUploadHinhThe);
        Span dropLabelHinhThe = new Span("");
        uploadHinhThe.setDropLabel(dropLabelHinhThe);
        uploadHinhThe.setDropAllowed(false);
        

        cmdUploadGCNTT.setWidthFull();
        uploadGCNTT.setUploadButton(cmdUploadGCNTT);
        Span dropLabelGCNTT = new Span("");
        uploadGCNTT.setDropLabel(dropLabelGCNTT);
        uploadGCNTT.setDropAllowed(false);

        VerticalLayout vlayout = new VerticalLayout();
        vlayout.add( outputHinhThe, uploadHinhThe, outputGCNTT, uploadGCNTT);

        vlayout.setAlignItems(FlexComponent.Alignment.CENTER);


        HorizontalLayout hlayout = new HorizontalLayout();
        hlayout.add(formLayout, vlayout);
        return hlayout;
    }


    /**
     * Builds the components and wires their listeners; no record is loaded here, since that
     * happens in onAttach.
     */
    public CapNhatHoSoView() {
        buildLayout();
        configComponent();
    }

    private void buildLayout() {

        setPadding(false);

        this.add(Common.createTitle("CẬP NHẬT THÔNG TIN"));

        this.add(createContent());
        this.add(createButtonLayout());
    }

    private Component createButtonLayout() {
        HorizontalLayout buttonLayout = new HorizontalLayout();
        buttonLayout.setWidthFull();
        cmdNext.addThemeVariants(ButtonVariant.LUMO_PRIMARY);

        buttonLayout.add(cmdNext);
        buttonLayout.setJustifyContentMode(FlexComponent.JustifyContentMode.END);
    
        return buttonLayout;
    }

    /**
     * Sets choices, required flags and listeners, including the address cascade, the Next button
     * and both uploads.
     */
    private void configComponent() {
        // Binds the view's fields to HoSo properties by matching names.
        binder.bindInstanceFields(this);

        hocluc.setItems("Giỏi", "Khá", "Trung bình", "Yếu", "Kém");
        hanhkiem.setItems("Tốt", "Khá", "Trung bình", "Yếu");


        hovalot.setReadOnly(true);
        ten.setReadOnly(true);
        sodienthoai.setRequired(true);
        email.setRequired(true);

        
        diachithuongtru.setRequired(true);
        diachitamtru.setRequired(true);

        List<String> listNoisinh = new ArrayList<>();
		// Place of birth is stored as the plain province name, so its items are strings taken from
		// the same province list used by the tinhthanh box.
		TinhThanhService.getAll().forEach(model -> {
			listNoisinh.add(model.getTentinhthanh());
		});
        noisinh.setItems(listNoisinh);
        noisinh.setRequired(true);
        noisinh.setAllowCustomValue(false);
        // Copies the chosen name straight into the bound record.
        noisinh.addValueChangeListener(e -> binder.getBean().setNoisinh(e.getValue()));


        hocluc.setRequired(true);
        hocluc.setAllowCustomValue(false);
        
        hanhkiem.setRequired(true);
        hanhkiem.setAllowCustomValue(false);


        List<String> listDanToc = new ArrayList<>();
		DanTocService.getAll().forEach(model -> {
			listDanToc.add(model.getTendantoc());
		});
        dantoc.setRequired(true);
        dantoc.setAllowCustomValue(false);
        dantoc.setItems(listDanToc);

        
        tongiao.setRequired(true);
        tongiao.setAllowCustomValue(false);
        tongiao.setItems(TonGiaoService.getAll());
        tongiao.setItemLabelGenerator(item -> item.getTentongiao());

        
        tinhthanh.setRequired(true);
        tinhthanh.setAllowCustomValue(false);
        tinhthanh.setItems(TinhThanhService.getAll());
        tinhthanh.setItemLabelGenerator(item -> item.getTentinhthanh());

        quanhuyen.setRequired(true);
        quanhuyen.setAllowCustomValue(false);
        quanhuyen.setItemLabelGenerator(item -> item.getTenquanhuyen());

        phuongxa.setRequired(true);
        phuongxa.setAllowCustomValue(false);
        phuongxa.setItemLabelGenerator(item -> item.getTenphuongxa());
        


        // Empties both lower levels first, so a stale district or ward can't remain selectable
        // after the province changes.
        tinhthanh.addValueChangeListener ( e -> {
            quanhuyen.setItems();
            phuongxa.setItems();
            try {
                // When the province is cleared, e.getValue() is null and this call throws; the
                // catch just logs, leaving both lower boxes empty.
                List<QuanHuyen> lst = QuanHuyenService.getByTinhThanh(e.getValue().getMatinhthanh());
                quanhuyen.setItems(lst);
            } catch (Exception ee) {
                System.out.println("173:   " + ee);
            }
        });

        // Empties the ward list, then loads wards only when a district is chosen; a service
        // failure also leaves the ward list empty.
        quanhuyen.addValueChangeListener(e -> {
            System.out.println("quan huyen change...");
            phuongxa.setItems();
            if (e.getValue() != null) {
                try {
                    List<PhuongXa> lst = PhuongXaService.getByQuanHuyen(e.getValue().getMaquanhuyen());
                    phuongxa.setItems(lst);
                } catch (Exception ee) {
                    phuongxa.setItems();
                    System.out.println("183:   " + ee);
                }
            }

        });

        phuongxa.addValueChangeListener ( e -> {
        }); 




        cmdNext.addClickListener(event -> {
            // doSave runs only when every check in isValid passes, so it can assume all combo
            // boxes hold a value.
            if (isValid()) {
                doSave();
            }
        });

        uploadHinhThe.addSucceededListener(event -> {
            // keep only the base name so the client cannot choose the target directory
            fileNameHinhThe = new File(event.getFileName()).getName();
            // A non-image, or a file whose extension does not match its image format, gets a text
            // Span here instead of an Image, which later makes isValid reject the upload.
            Component component = createComponent(event.getMIMEType(), event.getFileName(), bufferHinhThe.getInputStream());
            outputHinhThe.removeAll();
            showOutput(event.getFileName(), component, outputHinhThe);
        });
        // Shows the rejection reason, such as a wrong type or a file that is too big, with an
        // empty paragraph below it, so no Image stays in the div.
        uploadHinhThe.addFileRejectedListener(event -> {
            Paragraph component = new Paragraph();
            outputHinhThe.removeAll();
            showOutput(event.getErrorMessage(), component, outputHinhThe);
        });
        // Listens for the client-side "file-remove" event so that removing the file in the upload
        // list also clears its preview.
        uploadHinhThe.getElement().addEventListener("file-remove", event -> {
                    outputHinhThe.removeAll();
        });
        uploadHinhThe.setAcceptedFileTypes("image/jpeg", "image/png", "image/gif");
        // Props "upload.max.size" must parse as an integer; otherwise Integer.valueOf throws here
        // and the view can't be built.
        uploadHinhThe.setMaxFileSize(
                    Integer.valueOf(Props.get("upload.max.size")));        




        // Mirrors the ID-photo handling for the temporary certificate, with its own buffer, name
        // field and output div.
        uploadGCNTT.addSucceededListener(event -> {
            // keep only the base name so the client cannot choose the target directory
            fileNameGCNTT = new File(event.getFileName()).getName();
            Component component = createComponent(event.getMIMEType(), event.getFileName(), bufferGCNTT.getInputStream());
            outputGCNTT.removeAll();
            showOutput(event.getFileName(), component, outputGCNTT);
        });
        uploadGCNTT.addFileRejectedListener(event -> {
            Paragraph component = new Paragraph();
            outputGCNTT.removeAll();
            showOutput(event.getErrorMessage(), component, outputGCNTT);
        });
        uploadGCNTT.getElement().addEventListener("file-remove", event -> {
            outputGCNTT.removeAll();
        });
        uploadGCNTT.setAcceptedFileTypes("image/jpeg", "image/png", "image/gif");
        uploadGCNTT.setMaxFileSize(
                    Integer.valueOf(Props.get("upload.max.size")));        




    }

    /**
     * Copies the codes and names of the selected combo box entities into the record, stores both
     * images, then saves and navigates. Any exception stops this early with a notification, but
     * fields already set on the record stay set.
     */
    private void doSave() {
        try {
            binder.getBean().setMatinhthanh(tinhthanh.getValue().getMatinhthanh());
            binder.getBean().setTentinhthanh(tinhthanh.getValue().getTentinhthanh());

            binder.getBean().setMaquanhuyen(quanhuyen.getValue().getMaquanhuyen());
            binder.getBean().setTenquanhuyen(quanhuyen.getValue().getTenquanhuyen());

            binder.getBean().setMaphuongxa(phuongxa.getValue().getMaphuongxa());
            binder.getBean().setTenphuongxa(phuongxa.getValue().getTenphuongxa());
        

            binder.getBean().setMatongiao(tongiao.getValue().getMatongiao());
            binder.getBean().setTentongiao(tongiao.getValue().getTentongiao());




            // xu ly file hinh the
            String savedHinhThe = binder.getBean().getMahoso() + "_hinhthe_" + fileNameHinhThe;


            String filePathHinhThe = Props.get("imageFolder");
    
            // Appended to the stored name with no separator, so this value must already end the
            // way a URL prefix needs to.
            String imageUrlHinhThe = Props.get("imageUrl");
            
            // 0. Create InputStream from Vaadin buffer
            // 1. create a copy of file
            InputStream inputHinhThe = bufferHinhThe.getInputStream();
    
            // Creates or overwrites the file in imageFolder; an IOException here skips the save
            // and shows the failure notification.
            this.copyToFile(inputHinhThe, filePathHinhThe + File.separator + savedHinhThe);
            binder.getBean().setHinhthe(imageUrlHinhThe + savedHinhThe);


            // xu ly file GCNTT
            String savedGCNTT = binder.getBean().getMahoso() + "_cntt_" + fileNameGCNTT;


            String filePathGCNTT = Props.get("imageFolder");
    
            String imageUrlGCNTT = Props.get("imageUrl");
            
            // 0. Create InputStream from Vaadin buffer
            // 1. create a copy of file
            InputStream inputGCNTT = bufferGCNTT.getInputStream();
    
            this.copyToFile(inputGCNTT, filePathGCNTT + File.separator + savedGCNTT);
            binder.getBean().setHinhgcntt(imageUrlGCNTT + savedGCNTT);




            

            // Saves only after both files are written, so a failed write never saves the record.
            HoSoService.save(binder.getBean());

            // The record code is stored in the session under this key before navigating.
            VaadinService.getCurrentRequest().getWrappedSession().setAttribute("mahosodacapnhatthongtin", binder.getBean().getMahoso());
            getUI().ifPresent(ui -> ui.navigate("xacnhannhaphoc"));
             
        } catch (Exception e) {
            System.out.println("CapNhatHoSoView error: " + e.getMessage());
            Notification.show("Cập nhật thất bại", 3000, Notification.Position.MIDDLE);
        }
    }


    /**
     * Checks fields in screen order and stops at the first failure, marking that field invalid and
     * focusing it. The record's province code is printed before any check.
     */
    private boolean isValid() {
        System.out.println(binder.getBean().getMatinhthanh());
        if (sodienthoai.getValue().isBlank()) {
            sodienthoai.setInvalid(true);
            sodienthoai.focus();
            return false;
        } else {
            // check số điện thoại
            try {
                // Needs all digits that fit in an int and exactly ten characters: "0912345678"
                // passes, "091234567" fails on length and "09a2345678" throws and lands in the
                // catch.
                Integer.parseInt(sodienthoai.getValue());
                if (sodienthoai.getValue().length() != 10) {
                    sodienthoai.setInvalid(true);
                    sodienthoai.focus();
                    return false;
                }
            } catch (Exception e) {
                sodienthoai.setInvalid(true);
                sodienthoai.focus();
                return false;
            }
        }

        // isValidEmail only requires text on both sides of an "@", so this check is loose.
        if (!isValidEmail(email.getValue())) {
            email.setInvalid(true);
            email.focus();
            return false;
        }

        
        if (noisinh.getValue() == null) {
            noisinh.setInvalid(true);
            noisinh.focus();
            return false;
        }
        if (dantoc.getValue() == null) {
            dantoc.setInvalid(true);
            dantoc.focus();
            return false;
        }
        if (tongiao.getValue() == null) {
            tongiao.setInvalid(true);
            tongiao.focus();
            return false;
        }


        if (hocluc.getValue() == null) {
            hocluc.setInvalid(true);
            hocluc.focus();
            return false;
        }

        if (hanhkiem.getValue() == null) {
            hanhkiem.setInvalid(true);
            hanhkiem.focus();
            return false;
        }

        if (tinhthanh.getValue() == null) {
            tinhthanh.setInvalid(true);
            tinhthanh.focus();
            return false;
        }
        if (quanhuyen.getValue() == null) {
            quanhuyen.setInvalid(true);
            quanhuyen.focus();
            return false;
        }
        if (phuongxa.getValue() == null) {
            phuongxa.setInvalid(true);
            phuongxa.focus();
            return false;
        }

        if (diachithuongtru.getValue().isBlank()) {
            diachithuongtru.setInvalid(true);
            diachithuongtru.focus();
            return false;
        }
        if (diachitamtru.getValue().isBlank()) {
            diachitamtru.setInvalid(true);
            diachitamtru.focus();
            return false;
        }

        // An upload counts as present while the output div shows its image preview, which
        // createComponent makes only for a real image. A rejected file, another file or the warning
        // below, which each click replaces, leave none. The file-remove listener empties the div.
        if (outputHinhThe.getChildren().noneMatch(Image.class::isInstance)) {
            outputHinhThe.removeAll();
            Span span = new Span();
            span.add("Vui lòng upload hình thẻ");
            span.getStyle().set("color", "red");
            outputHinhThe.add(span);
            return false;
        }
        if (outputGCNTT.getChildren().noneMatch(Image.class::isInstance)) {
            outputGCNTT.removeAll();
            Span span = new Span();
            span.add("Vui lòng upload giấy chứng nhận tạm thời");
            span.getStyle().set("color", "red");
            outputGCNTT.add(span);
            return false;
        }

        return true;
    }


    private boolean isValidEmail(String s) {
        if (s.isBlank())
            return false;
        String[] arrString = s.split("@");
        if (arrString.length < 2)
            return false;
        return true;
        
    }

    /**
     * setBean, unlike readBean, makes the binder write each field change straight into this
     * record.
     */
    private void setBean(HoSo bean) {
		binder.setBean(bean);
	}

	@Override
	protected void onAttach(AttachEvent attachEvent) {
        System.out.println("capnhatthongtin onAttack");
		try {
			code = (String) VaadinService.getCurrentRequest().getWrappedSession()
			.getAttribute("code");
            String msh = (String) VaadinService.getCurrentRequest().getWrappedSession().getAttribute("mahoso");
			System.out.println("code: " + code);

			// The record is looked up by the session's "mahoso" value only when "code" is present
			// and not blank; a missing record also redirects.
			if (code != null && !code.isBlank()) {
                HoSo hs = HoSoService.getByMahoso(msh);
                if (hs != null) {
				    setBean(hs);
                } else {
                    getUI().ifPresent(ui -> ui.navigate("timthongtin"));
                }
			} else {
				getUI().ifPresent(ui -> ui.navigate("timthongtin"));
			}
		} catch (Exception e) {
			getUI().ifPresent(ui -> ui.navigate("timthongtin"));
		}
	}

    /**
     * Picks a preview by MIME type prefix: text becomes Text, image becomes Image, and anything
     * else becomes a Div describing the type.
     */
    private Component createComponent(String mimeType, String fileName,
                                      InputStream stream) {
        if (mimeType.startsWith("text")) {
            return createTextComponent(stream);
        } else if (mimeType.startsWith("image")) {
            Image image = new Image();
            boolean isImage = false;
            try {

                // Reads the stream fully once; the same byte array backs both the browser image
                // source and the ImageIO format check.
                byte[] bytes = IOUtils.toByteArray(stream);
                image.getElement().setAttribute("src", new StreamResource(
                        fileName, () -> new ByteArrayInputStream(bytes)));
                try (ImageInputStream in = ImageIO.createImageInputStream(
                        new ByteArrayInputStream(bytes))) {
                    final Iterator<ImageReader> readers = ImageIO
                            .getImageReaders(in);
                    // When no ImageIO reader recognises the bytes, isImage stays false and the
                    // text Span is returned.
                    if (readers.hasNext()) {
                        ImageReader reader = readers.next();
                        try {
                            reader.setInput(in);
                            // The file is stored under its own name, so its extension must be one
                            // of the read format's.
                            isImage = Arrays.asList(reader.getOriginatingProvider().getFileSuffixes())
                                    .contains(FilenameUtils.getExtension(fileName).toLowerCase());
                        } finally {
                            // Released in finally so that a failing setInput or provider lookup
                            // still frees the reader.
                            reader.dispose();
                        }
                    }
                }

            } catch (IOException e) {
                // A read failure leaves isImage false, so the file is shown as not an image.
                e.printStackTrace();
            }
            if (!isImage) {
                return new Span("Tập tin không phải là hình ảnh");
            }
            // Only a verified image reaches here, and its presence in the output div is what
            // isValid counts as an upload.
            image.setWidthFull();
            image.setHeightFull();
            return image;
        } else {
            // Shows the MIME type and a SHA-256 hash text in one Div.
            Div content = new Div();
            String text = String.format("Mime type: '%s'\nSHA-256 hash: '%s'", mimeType,
                                        MessageDigestUtil.sha256(stream.toString()));
            content.setText(text);
            return content;
        }
    }

    private Component createTextComponent(InputStream stream) {
        String text;
        try {
            // Reads the whole stream as UTF-8; a read error shows a fixed message in place of the
            // content.
            text = IOUtils.toString(stream, StandardCharsets.UTF_8);
        } catch (IOException e) {
            text = "exception reading stream";
        }
        return new Text(text);

    }

    /**
     * Adds a paragraph with the text first, then the component; callers empty the container
     * beforehand so only one pair is shown.
     */
    private void showOutput(String text, Component content,
                            HasComponents outputContainer) {
        HtmlComponent p = new HtmlComponent("p");
        p.getElement().setText(text);
        outputContainer.add(p, content);
    }

    /**
     * Overwrites any file already at filePath; only the output stream is closed here, while the
     * input stream stays the caller's to close.
     */
    public void copyToFile(InputStream inputStream, String filePath) throws IOException {
        File file = new File(filePath);
        try (OutputStream outputStream = new FileOutputStream(file)) {
            IOUtils.copy(inputStream, outputStream);
        }
    }    
}
