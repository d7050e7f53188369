/*
 * Builds presenters by reflection from the class named in a view class's @CreatePresenter
 * annotation.
 */
package tornevel;

/**
 * 通过反射创建Presenter实例的工厂类
 */
public final class ReflectPresenterFactory<V extends MvpView, P extends Presenter<V>> implements PresenterFactory<V, P> {
    private final Class<P> presenterClass;

    @SuppressWarnings("unchecked")
    public static <V extends MvpView, P extends Presenter<V>> ReflectPresenterFactory<V, P> fromViewClass(Class<?> viewClass) {
        CreatePresenter annotation = viewClass.getAnnotation(CreatePresenter.class);
        Class<? extends Presenter> presenterClass = annotation == null ? null : annotation.value();

        if (presenterClass == null) {
            return null;
        } else {
            return new ReflectPresenterFactory<V, P>((Class<P>) presenterClass);
        }
    }

    private ReflectPresenterFactory(Class<P> presenterClass) {
        this.presenterClass = presenterClass;
    }

    @Override
    public P create() {
        try {
            // Needs an accessible no-argument constructor; any reflection failure becomes a
            // RuntimeException with the message below.
            return presenterClass.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Presenter创建失败!，检查是否声明了@CreatePresenter(xx.class)注解");
        }
    }
}
