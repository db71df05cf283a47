package unnamed;

public class PairedResourceFactory implements ObjectFactories.Factory<PairedResource<?>> {
    public final PairedResources.Source pair;


    public PairedResourceFactory(PairedResources.Source pair) {
        this.pair = pair;
    }

    @Override
    public PairedResource<?> create() {
        // Every call builds a new instance from the source's current first and second values.
        return new PairedResource<>(this.pair.first, this.pair.second);
    }
}
