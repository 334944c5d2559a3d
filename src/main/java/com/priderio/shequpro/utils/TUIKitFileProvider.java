/*
 * A FileProvider subclass with no added behavior, so it can be registered as a separate provider.
 */
package com.priderio.shequpro.utils;

import androidx.core.content.FileProvider;

public class TUIKitFileProvider extends FileProvider {
}
