package tornevel;

/**
 * 标识接口
 */
public interface ViewMarker {
}
