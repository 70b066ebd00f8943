/*
 * Reads one Lottie rectangle shape object from a JSON reader, key by key, into a RectangleShape.
 * The loop only walks the object's keys, so the caller must open the object before calling and
 * close it afterwards.
 */
package unnamed;

import android.graphics.PointF;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatablePointValue;
import com.airbnb.lottie.model.animatable.AnimatableValue;
import com.airbnb.lottie.model.content.RectangleShape;
import com.airbnb.lottie.parser.AnimatableValueParser;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

class RectangleShapeParser {
    /**
     * selectName returns a key's index in this list, so switch cases 0 to 4 map to name, position,
     * size, radius and hidden.
     */
    private static JsonReader.Options NAMES = JsonReader.Options.of("nm", "p", "s", "r", "hd");

    static RectangleShape parse(JsonReader jsonReader, LottieComposition composition) throws IOException {
        String name = null;
        AnimatableValue<PointF, PointF> position = null;
        AnimatablePointValue size = null;
        AnimatableFloatValue radius = null;
        // Keys absent from the JSON leave their value null, and hidden false.
        boolean hidden = false;
        while (jsonReader.hasNext()) {
            switch (jsonReader.selectName(NAMES)) {
                case 0:
                    name = jsonReader.nextString();
                    break;
                case 1:
                    position = PositionValueParser.parse(jsonReader, composition);
                    break;
                case 2:
                    size = ValueParser.parsePoint(jsonReader, composition);
                    break;
                case 3:
                    radius = AnimatableValueParser.parseFloat(jsonReader, composition);
                    break;
                case 4:
                    hidden = jsonReader.nextBoolean();
                    break;
                default:
                    // For unknown keys the whole value is skipped, nested objects included, so the
                    // next hasNext and selectName land on the following key.
                    jsonReader.skipValue();
                    break;
            }
        }
        return new RectangleShape(name, position, size, radius, hidden);
    }
}
