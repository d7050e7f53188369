/*
 * Names the Presenter type to build for a view class; runtime retention lets
 * ReflectPresenterFactory read it, and subclasses inherit it.
 */
package tornevel;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 注解将要创建的Presenter引用
 */

@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface CreatePresenter {
    Class<? extends Presenter> value();
}
