package mark.via;

import androidx.core.content.FileProvider;

/**
 * The browser's FileProvider ("mark.via.provider"), a class of its own beside the client's.
 */
public class ViaFileProvider extends FileProvider {
}
