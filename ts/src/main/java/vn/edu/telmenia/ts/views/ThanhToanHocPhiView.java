/*
 * Tuition payment step: the student picks a fee item and a payment method from lists loaded from
 * the services, uploads a receipt image and confirms. On attach, the record code is read from the
 * session attribute "mahosodaxacnhannhaphoc", and an absent or unknown code sends the user to
 * "xacnhannhaphoc". Uploads are held in a memory buffer; the success listener builds a preview in
 * output, and isValid accepts an upload only while output holds an Image. On confirm, doSave
 * writes the buffered bytes into the configured image folder, records the payment through
 * HoSoService, stores the student's full name in the session and navigates to "ketthuc".
 */
package vn.edu.telmenia.ts.views;

import ch.carnet.kasparscherrer.VerticalScrollLayout;

import com.vaadin.flow.component.AttachEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasComponents;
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
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.upload.Upload;
import com.vaadin.flow.component.upload.receivers.MemoryBuffer;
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
import java.util.Arrays;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

import vn.edu.telmenia.ts.Common;
import vn.edu.telmenia.ts.Props;
import vn.edu.telmenia.ts.data.entity.HinhThucThanhToan;
import vn.edu.telmenia.ts.data.entity.HoSo;
import vn.edu.telmenia.ts.data.entity.HocPhi;
import vn.edu.telmenia.ts.data.service.HinhThucThanhToanService;
import vn.edu.telmenia.ts.data.service.HoSoService;
import vn.edu.telmenia.ts.data.service.HocPhiService;

@Route(value = "thanhtoanhocphi", layout = MainView.class)
public class ThanhToanHocPhiView extends VerticalScrollLayout {

    ComboBox<HocPhi> hocphi = new ComboBox<>("Thanh toán học phí");
    ComboBox<HinhThucThanhToan> hinhthuc = new ComboBox<>("Hình thức thanh toán");
    Button cmdXacnhan = new Button("Xác nhận nhập học");
    Button cmdUpload = new Button("Upload biên lai thanh toán");
    /**
     * Name of the last successful upload as the browser sent it; doSave builds the saved file name
     * from it.
     */
    String fileName = "";

    /**
     * Holds only the latest upload, and doSave reads the receipt bytes from it again at save time.
     */
    MemoryBuffer buffer = new MemoryBuffer();
    Upload upload = new Upload(buffer);
    /**
     * Preview area, which also serves as the upload state that isValid checks.
     */
    VerticalLayout output = new VerticalLayout();

    /**
     * Set in onAttach, so it stays null until the view is attached.
     */
    private String mahoso;

    public ThanhToanHocPhiView() {
        buildLayout();
        configComponent();
    }

    private void buildLayout() {
        output.setAlignItems(FlexComponent.Alignment.CENTER);  // căn giữa ảnh
        output.setPadding(false);
        setPadding(false);

        add(Common.createTitle("THANH TOÁN HỌC PHÍ"));
        add(createContent());
        add(createButtons());
    }

    private void configComponent() {
        hocphi.setRequired(true);
        // With custom values off, only items from the loaded lists can be chosen.
        hocphi.setAllowCustomValue(false);
        hocphi.setItemLabelGenerator(e -> e.getTenhocphi());
        hinhthuc.setRequired(true);
        hinhthuc.setAllowCustomValue(false);
        hinhthuc.setItemLabelGenerator(e -> e.getTenhinhthuc());
        // Both lists are loaded once, when the view is built.
        hocphi.setItems(HocPhiService.getAll());
        hinhthuc.setItems(HinhThucThanhToanService.getAll());
        cmdXacnhan.addClickListener(
                e -> {
                    doSave();
        });

        // Configure the upload area
         upload.addSucceededListener(
                event -> {
                            fileName = event.getFileName();
                            Component component = createComponent(event.getMIMEType(), event.getFileName(),buffer.getInputStream());
                            // Cleared first so the output holds only the latest preview. isValid
                            // takes an image preview as an upload.
                            output.removeAll();
                            showOutput(event.getFileName(), component, output);
                });

        upload.addFileRejectedListener(event -> {
            Paragraph component = new Paragraph();
            // A rejected file, such as the wrong type or too large, replaces any earlier preview,
            // so confirming fails until a valid image is uploaded.
            output.removeAll();
            showOutput(event.getErrorMessage(), component, output);
            });

        // Removing the file in the browser clears the preview, which makes isValid ask for a
        // receipt again.
        upload.getElement().addEventListener("file-remove",
                    event -> {
                        output.removeAll();
                    });

            upload.setAcceptedFileTypes("image/jpeg", "image/png", "image/gif");
            // The property is parsed with Integer.valueOf, so a non-numeric value throws
            // NumberFormatException while the view is built.
            upload.setMaxFileSize( Integer.valueOf(Props.get("upload.max.size")));
    }

    private void showOutput(String text, Component content,
            HasComponents outputContainer) {
            // The text goes in a paragraph above the component.
            outputContainer.add(new Paragraph(text), content);
        }

    /**
     * Picks the preview by MIME prefix: "text/..." is shown as text, "image/..." is checked as an
     * image, and anything else gets a description box.
     */
    private Component createComponent(String mimeType, String fileName,
            InputStream stream) {
            if (mimeType.startsWith("text")) {
                return createTextComponent(stream);
            } else if (mimeType.startsWith("image")) {
                Image image = new Image();
                boolean isImage = false;
                try {
                    // The stream is read fully once, so the preview resource and the format check
                    // use the same bytes.
                    byte[] bytes = IOUtils.toByteArray(stream);
                    // The supplier makes a fresh stream each time the browser fetches the preview.
                    image.getElement().setAttribute("src", new StreamResource(
                    fileName, () -> new ByteArrayInputStream(bytes)));
                    try (ImageInputStream in = ImageIO.createImageInputStream(
                        new ByteArrayInputStream(bytes))) {
                        final Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
                        // With no reader for the data, isImage stays false and a message is
                        // returned instead of the preview.
                        if (readers.hasNext()) {
                            ImageReader reader = readers.next();
                            try {
                                reader.setInput(in);
                                // The receipt is stored under its own name, so its extension must
                                // be one of the read format's.
                                isImage = Arrays.asList(reader.getOriginatingProvider().getFileSuffixes())
                                        .contains(FilenameUtils.getExtension(fileName).toLowerCase());
                            } finally {
                                // dispose releases the reader even when the suffix check throws.
                                reader.dispose();
                            }
                        }
                    }
                } catch (IOException e) {
                    // A read failure leaves isImage false, so the message is shown instead of a
                    // preview.
                    e.printStackTrace();
                }
                if (!isImage) {
                    return new Span("Tập tin không phải là hình ảnh");
                }
                image.setMaxWidth("200px");
		image.setMaxHeight("150px");
                return image;
            } else {
                // No Image comes from this branch, so isValid will not accept such a file as a
                // receipt.
                Div content = new Div();
                String text = String.format(
                        "Mime type: '%s'\nSHA-256 hash: '%s'", mimeType,
                        MessageDigestUtil.sha256(stream.toString()));
                content.setText(text);
                return content;
            }
    }

    private Component createTextComponent(InputStream stream) {
            String text;
            try {
                // The whole stream is decoded as UTF-8, and a read failure shows a fixed message
                // instead.
                text = IOUtils.toString(stream, StandardCharsets.UTF_8);
            } catch (IOException e) {
                text = "exception reading stream";
            }
            return new Text(text);
    }

    private void doSave() {
            if (mahoso == null || mahoso.isBlank())
                getUI().ifPresent(ui -> ui.navigate("xacnhannhaphoc"));
            if (isValid()) {
                try {
                    // For example, mahoso "HS01" and fileName "C:\scan\bl.png" give savedName
                    // "HS01_bienlai_bl.png", stored under imageFolder and recorded as imageUrl
                    // followed by that name.
                    String part = mahoso + "_bienlai_";
                    String savedName = part + baseName(fileName);
                    String filePath = Props.get("imageFolder");
                    String imageUrl = Props.get("imageUrl");
                    InputStream input = buffer.getInputStream();
                    copyToFile(input, filePath + File.separator + savedName);
                    // Records the chosen fee and method by name, the receipt URL and a true flag
                    // for the record mahoso.
                    HoSoService.updateThanhToanHocPhi(hocphi.getValue().getTenhocphi(),
                            hinhthuc.getValue().getTenhinhthuc(), imageUrl + savedName, true,mahoso);
                    HoSo hs = HoSoService.getByMahoso(mahoso);
                    // The name is stored as "hovalot ten"; the end view greets with it and
                    // redirects to the start when it is missing.
                    VaadinService.getCurrentRequest().getWrappedSession().setAttribute("hotensinhvien", hs.getHovalot() + " " + hs.getTen());
                    getUI().ifPresent(ui -> ui.navigate("ketthuc"));
                } catch (IOException e) {
                    // A failed file write shows a centered notice for 3 seconds and the user stays
                    // on this view.
                    Notification.show("Cập nhật thất bại", 3000, Notification.Position.MIDDLE);
                }
                System.out.println("done");
            }
    }

    private Component createContent() {
        FormLayout formLayout = new FormLayout();
        formLayout.add(hocphi, hinhthuc);
        return formLayout;
    }

    private Component createButtons() {
        // upload
        cmdUpload.setWidthFull();
        // The full-width custom button replaces the upload's default button.
        upload.setUploadButton(cmdUpload);
        Span dropLabel = new Span("Kéo và thả tập tin tại đây!");
        upload.setDropLabel(dropLabel);

        // button xac nhan
        cmdXacnhan.addThemeVariants(ButtonVariant.LUMO_PRIMARY);
        cmdXacnhan.setWidthFull();
        Div vlayout = new Div();
        vlayout.add(output, upload, cmdXacnhan);
        return vlayout;
    }

    /**
     * Checks in order and stops at the first failure, marking and focusing that field, so only one
     * problem is shown at a time.
     */
    private boolean isValid() {
        if (hocphi.getValue() == null) {
            hocphi.setInvalid(true);
            hocphi.focus();
            return false;
        }
        if (hinhthuc.getValue() == null) {
            hinhthuc.setInvalid(true);
            hinhthuc.focus();
            return false;
        }
        System.out.println(output.getComponentCount());
        // A receipt counts as uploaded while the output shows its image preview, which
        // createComponent makes only for a real image; a rejected or other file leaves none.
        if (output.getChildren().noneMatch(Image.class::isInstance)) {
            // The preview area is replaced by a red prompt, and a later valid upload clears it
            // again through the success listener.
            output.removeAll();
            Span span = new Span();
            span.add("Vui lòng upload biên lai");
            span.getStyle().set("color", "red");
            output.add(span);
            return false;
        }
        return true;
    }

    private static String baseName(String name) {
        // Takes the text after the last '/' or '\': "C:\scan\bl.png" gives index 7 and returns
        // "bl.png", and a name with neither gives -1 and is returned whole.
        int i = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return name.substring(i + 1);
    }

    public void copyToFile(InputStream inputStream, String filePath) throws IOException {
        // append = false
        File file = new File(filePath);
        // The file is opened without append, so an existing file at the same path is overwritten;
        // only the output stream is closed here.
        try (OutputStream outputStream = new FileOutputStream(file)) {
            IOUtils.copy(inputStream, outputStream);
        }
    }

    @Override
    protected void onAttach(AttachEvent attachEvent) {
        System.out.println("thanhtoanhocphi onAttack");
        try {
            // Read on every attach rather than once at construction, so each navigation picks up
            // the current session value.
            mahoso = (String) VaadinService.getCurrentRequest().getWrappedSession().getAttribute("mahosodaxacnhannhaphoc");
            System.out.println("mahoso: " + mahoso);
            if (mahoso == null || mahoso.isBlank()){
                getUI().ifPresent(ui -> ui.navigate("xacnhannhaphoc"));
            } else {
                HoSo hs = HoSoService.getByMahoso(mahoso);
                // A code with no matching record also sends the user back to the confirmation
                // step.
                if(hs==null)
                    getUI().ifPresent(ui -> ui.navigate("xacnhannhaphoc"));

            }
        } catch (Exception e) {
        }

    }
}
