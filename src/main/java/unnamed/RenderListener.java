/*
 * Callback for rendering a layer with options, optionally with extra params.
 */
package unnamed;

public interface RenderListener {
    void onRender(Layer<?> layer, Options options);
    void onRenderWithParams(Layer<?> layer, Options options, Params<?> params);
}
