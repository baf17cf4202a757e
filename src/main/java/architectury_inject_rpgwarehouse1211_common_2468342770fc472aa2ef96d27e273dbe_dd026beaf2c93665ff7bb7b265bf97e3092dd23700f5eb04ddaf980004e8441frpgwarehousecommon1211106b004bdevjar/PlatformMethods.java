/*
 * Returns a constant platform target name from a single static method that holds no state.
 */
package architectury_inject_rpgwarehouse1211_common_2468342770fc472aa2ef96d27e273dbe_dd026beaf2c93665ff7bb7b265bf97e3092dd23700f5eb04ddaf980004e8441frpgwarehousecommon1211106b004bdevjar;

public final class PlatformMethods {
    public static java.lang.String getCurrentTarget() {
        return "neoforge";
    }
}
