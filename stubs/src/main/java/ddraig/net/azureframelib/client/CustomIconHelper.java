// Host stand-in (AzureFrameLib): looks up custom PNG tab icons by name.
package ddraig.net.azureframelib.client;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import net.minecraft.resources.ResourceLocation;

public class CustomIconHelper {
    private static final Path ICON_DIR = Path.of("config", "azureframelib", "icons");
    private static final Pattern NAME = Pattern.compile("[a-z0-9_.-]+");

    /**
     * The icon "name" is the file config/azureframelib/icons/name.png (working directory), known
     * as azureframelib:custom_icons/name; a name without such a file gives the fallback.
     */
    public static ResourceLocation getIcon(String name, ResourceLocation fallback) {
        if (name != null && NAME.matcher(name).matches() && Files.isRegularFile(ICON_DIR.resolve(name + ".png"))) {
            return ResourceLocation.fromNamespaceAndPath("azureframelib", "custom_icons/" + name);
        }
        return fallback;
    }
}
