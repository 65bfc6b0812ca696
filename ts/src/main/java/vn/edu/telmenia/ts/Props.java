/*
 * Exposes the Spring Environment through a static get, so code that is not a bean can read
 * configuration properties by key.
 */
package vn.edu.telmenia.ts;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component
public class Props{
    /**
     * Filled only when Spring constructs this component, so get may be called only after that.
     */
    private static Environment props;
    public Props(@Autowired Environment props){
        System.out.println("Props start ...");
        this.props = props;

    }
    public static String get(String key){
        return props.getProperty(key);
    }
}
