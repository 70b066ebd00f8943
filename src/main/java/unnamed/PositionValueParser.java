package unnamed;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.animatable.AnimatablePathValue;
import com.airbnb.lottie.parser.AnimatablePathValueParser;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/**
 * Reads an animated point property ({"a":0,"k":[x,y]} or keyframes under "k") with lottie's own
 * path value parser; other keys are skipped.
 */
class PositionValueParser {
    private static final JsonReader.Options NAMES = JsonReader.Options.of("k");

    static AnimatablePathValue parse(JsonReader jsonReader, LottieComposition composition) throws IOException {
        AnimatablePathValue value = null;
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            if (jsonReader.selectName(NAMES) == 0) {
                value = AnimatablePathValueParser.parse(jsonReader, composition);
            } else {
                jsonReader.skipName();
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
        return value;
    }
}
