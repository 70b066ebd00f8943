package unnamed;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.animatable.AnimatablePathValue;
import com.airbnb.lottie.model.animatable.AnimatablePointValue;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/**
 * Reads an animated size as a point value (lottie keeps its own point parser package-private).
 */
class ValueParser {
    static AnimatablePointValue parsePoint(JsonReader jsonReader, LottieComposition composition) throws IOException {
        AnimatablePathValue path = PositionValueParser.parse(jsonReader, composition);
        return path == null ? null : new AnimatablePointValue(path.getKeyframes());
    }
}
