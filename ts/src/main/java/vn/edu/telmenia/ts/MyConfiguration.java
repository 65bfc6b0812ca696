/*
 * Serves files from a local directory under the /hsimages/ URL path through a Spring MVC resource
 * handler.
 */
package vn.edu.telmenia.ts;

import org.springframework.context.annotation.Configuration;
import org.springframework.core.Ordered;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class MyConfiguration implements WebMvcConfigurer {
    @Override
    public void addResourceHandlers(ResourceHandlerRegistry registry) {
        System.out.println("MyConfiguration start ...");
        try {
                // ahead of the Vaadin servlet, which otherwise takes every path
                registry.setOrder(Ordered.HIGHEST_PRECEDENCE);
                // A request for /hsimages/a/b.png reads a/b.png from that directory; the
                // location's trailing slash is needed for this.
                registry.addResourceHandler("/hsimages/**").addResourceLocations("file:/opt/vhuts/images/");
        }catch(Exception e){
            // Failures here are only printed, so startup goes on.
            System.out.println(e.toString());
        }
    }
}
