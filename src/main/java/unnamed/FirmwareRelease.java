package unnamed;

/**
 * A firmware release as FirmwareUpdateClient's release check reads it: the same keys as
 * FirmwareInfo.
 */
public class FirmwareRelease extends FirmwareInfo {
}
