/*
 * A Vaadin view at route "xacthuc", shown inside MainView, where an applicant confirms their email
 * and then logs in with a code. On attach it reads the record number from the "mahoso" session
 * attribute and loads that record, or sends the user back to TimThongTinView. The get-code button
 * checks the typed email against the record's email and mails the record's name and code through
 * EmailUtil. The login button looks up a record by the typed code and the record number, stores
 * the code in the "code" session attribute on a match, and navigates to "thongtindangky". Both
 * handlers read the maHoSo and hoso fields that onAttach sets.
 */
package vn.edu.telmenia.ts.views;

import ch.carnet.kasparscherrer.VerticalScrollLayout;

import com.vaadin.flow.component.AttachEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.server.VaadinService;

import vn.edu.telmenia.ts.Common;
import vn.edu.telmenia.ts.EmailUtil;
import vn.edu.telmenia.ts.data.entity.HoSo;
import vn.edu.telmenia.ts.data.service.HoSoService;

@Route(value = "xacthuc", layout = MainView.class )
public class XacThucView extends VerticalScrollLayout {

    /**
     * Starts empty and is replaced in onAttach, where it can become null when the session lacks
     * the attribute.
     */
    private String maHoSo = "";
    private HoSo hoso;

    TextField txtMail = new TextField();
    TextField txtCode = new TextField();
    Button cmdGetCode = new Button("Lấy mã đăng nhập");
    Button cmdLogin = new Button("Đăng nhập");
    
    /**
     * Only builds and wires the components; record data is loaded later, in onAttach.
     */
    public XacThucView() {

        buildLayout();
        configComponent();
    }

    private void buildLayout(){
        setPadding(false);
        add(Common.createTitle("XÁC THỰC THÔNG TIN"));
        add(createContent());
    }

    /**
     * Builds two rows, email with the get-code button and code with the login button, with the
     * hint label between them aligned to the right.
     */
    private Component createContent(){
        txtMail.setPlaceholder("Nhập email đăng ký xét tuyển online");
        txtCode.setPlaceholder("Nhập mã đăng nhập");
        VerticalLayout vlayout = new VerticalLayout();
        vlayout.setSizeFull();
        HorizontalLayout hlayout1 = new HorizontalLayout();
        hlayout1.setWidthFull();
        HorizontalLayout hlayout2 = new HorizontalLayout();
        hlayout2.setWidthFull();
        // addAndExpand lets each text field take the row's spare width while its button keeps its
        // natural size.
        hlayout1.addAndExpand(txtMail);
        hlayout1.add(cmdGetCode);
        hlayout2.addAndExpand(txtCode);
        hlayout2.add(cmdLogin);
        Span lbl= new Span("Vui lòng kiểm tra email để lấy mã đăng nhập");
        lbl.getStyle().set("color", "blue");
        vlayout.add(hlayout1,lbl,hlayout2);
        vlayout.setHorizontalComponentAlignment(FlexComponent.Alignment.END, lbl);
        vlayout.setPadding(false);

        return vlayout;
    }

    private void configComponent(){
        cmdLogin.addClickListener(e -> doAuthen());
        // setRequired only marks the fields, so each click handler does its own blank check.
        txtCode.setRequired(true);

        txtMail.setRequired(true);

        cmdGetCode.addClickListener(e ->doGetcode());
        
        
    }

    private void doGetcode(){
        String mail = txtMail.getValue();
        if(mail.isBlank()){
            txtMail.setErrorMessage("Vui lòng nhập email");
            txtMail.setInvalid(true);
            return;
        }
        if(!mail.equalsIgnoreCase(hoso.getEmail())){
            txtMail.setErrorMessage("Địa chỉ email không đúng! Vui lòng liên hệ 0900.000.000 để được hỗ trợ");
            txtMail.setInvalid(true);
            return;
        }
        
        String to = txtMail.getValue().trim();
        String subject = "Mã đăng nhập hệ thống nhập học trực tuyến – Trường Đại học Mẫu";
        // Each record value is HTML-escaped before it is placed in the mail body; the subject and
        // fixed text are literals.
        String content = "<h3>Xin chào! "+ escapeHtml(hoso.getHovalot())+ " "+ escapeHtml(hoso.getTen())+ "</h3><p>Mã đăng nhập của bạn là: <strong>" + escapeHtml(hoso.getCode()) +  "</strong></p><p>Vui lòng liên hệ 0900.000.000 để được hướng dẫn chi tiết hơn.</p><br/><p><strong>Trân trọng!</strong></p><p>Trường Đại Học Mẫu</p> <p>123 Đường Mẫu, Phường Mẫu, TP.HCM</p> <a href=https://truongmau.example>truongmau.example</p>";

        EmailUtil.sendEmail(to, subject, content);
	}

    /**
     * String.valueOf turns a null field into "null". Each of the five characters becomes an
     * entity, so "A&B" becomes "A&amp;B" and names and codes show as text in the HTML mail.
     */
    private static String escapeHtml(Object value){
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
    
    private void doAuthen(){
        // A blank code, an unknown code, a record mismatch and a failed lookup all show the same
        // message.
        if(txtCode.getValue().isBlank()){
			txtCode.setErrorMessage("Mã đăng nhập không đúng");
			txtCode.setInvalid(true);
			return;
		}
		try{
			// The lookup gets both the trimmed code and the session record number, so a code
			// belonging to another record should not match.
			HoSo hs = HoSoService.getByCode(txtCode.getValue().trim(),maHoSo);
			
			if(hs == null || hs.getMahoso().isBlank()) {
				txtCode.setErrorMessage("Mã đăng nhập không đúng");
				txtCode.setInvalid(true);
				return;
			}
			// A second check, ignoring case, that the returned record is the one held in the
			// session.
			if(maHoSo.equalsIgnoreCase(hs.getMahoso())){
				
				// Stores the trimmed code in the HTTP session for the next view, which is reached
				// by route name rather than by class.
				VaadinService.getCurrentRequest().getWrappedSession().setAttribute("code",txtCode.getValue().trim());
                
				getUI().ifPresent(ui -> ui.navigate("thongtindangky"));
			}
			else{
				txtCode.setErrorMessage("Mã đăng nhập không đúng");
				txtCode.setInvalid(true);
			}
			
		}catch(Exception e){
			e.printStackTrace();
			txtCode.setErrorMessage("Mã đăng nhập không đúng");
			txtCode.setInvalid(true);
		}
    }

    /**
     * Runs on every attach, so the session is read again each time the view is shown, not once per
     * instance.
     */
    @Override
    protected void onAttach(AttachEvent attachEvent){
        System.out.println("xac thuc view onAttach");
        try {
            // The record number comes from the "mahoso" session attribute and is read again on
            // every attach. A failure here leaves maHoSo null or blank or hoso not loaded; the
            // check below sends the user back in either case.
            maHoSo = (String) VaadinService.getCurrentRequest().getWrappedSession().getAttribute("mahoso");
            // If getByMahoso throws, hoso keeps its earlier value, which is null on a fresh
            // instance.
            hoso = HoSoService.getByMahoso(maHoSo);
        } catch (Exception e) {
        }

        // Without a record number in the session or its record, send the user back to the lookup page
        if(maHoSo == null || maHoSo.isBlank() || hoso == null)
            getUI().ifPresent(ui -> ui.navigate(TimThongTinView.class));
    }


    
}
