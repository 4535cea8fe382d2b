/*
 * Static entry points that pass each request unchanged to CodecResolver and return its Codec. The
 * object, collection and map forms take a ModuleBuilder, while the polymorphic form needs only the
 * type token.
 */
package app.serial;

import app.reflect.ClassInfo;
import app.reflect.KClassRef;
import app.serial.module.ModuleBuilder;

import java.util.List;

public abstract class Codecs {
    public static final Codec createObjectCodec(ModuleBuilder moduleBuilder, ClassInfo typeToken) {
        return CodecResolver.resolveObjectCodec(moduleBuilder, typeToken);
    }

    /**
     * The only form that also passes membersInjected through.
     */
    public static final Codec createCollectionCodec(
        ModuleBuilder moduleBuilder,
        KClassRef typeToken,
        List membersInjected) {
        return CodecResolver.resolveCollectionCodec(moduleBuilder, typeToken, membersInjected);
    }

    public static final Codec createMapCodec(ModuleBuilder moduleBuilder, ClassInfo typeToken) {
        return CodecResolver.resolveMapCodec(moduleBuilder, typeToken);
    }

    public static final Codec createPolymorphicCodec(KClassRef typeToken) {
        return CodecResolver.resolvePolymorphicCodec(typeToken);
    }
}
