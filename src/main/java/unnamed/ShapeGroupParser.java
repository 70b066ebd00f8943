package unnamed;

import android.graphics.PointF;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.content.RectangleShape;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

class ShapeGroupParser {
    /**
     * The switch below treats each case number as a key's position in this list: 0 is "nm" and 4
     * is "hd". Keep both in step.
     */
    private static JsonReader.Options NAMES = JsonReader.Options.of("nm", "p", "s", "r", "hd");

    static RectangleShape parse(JsonReader jsonReader, LottieComposition composition) throws IOException {
        String str = null;
        AnimatedValue<PointF, PointF> position = null;
        AnimatedPointValue size = null;
        AnimatedFloatValue radius = null;
        boolean z = false;
        // Keys absent from the JSON leave their value null, and hd false.
        while (jsonReader.ᨭ()) {
            switch (jsonReader.ᲆ(NAMES)) {
                case 0:
                    str = jsonReader.Ṇ();
                    break;
                case 1:
                    position = PositionValueParser.parse(jsonReader, composition);
                    break;
                case 2:
                    size = ValueParser.parsePoint(jsonReader, composition);
                    break;
                case 3:
                    radius = ValueParser.parseFloat(jsonReader, composition);
                    break;
                case 4:
                    z = jsonReader.ᖄ();
                    break;
                // Keys outside NAMES land here.
                default:
                    jsonReader.ᶶ();
                    break;
            }
        }
        return new RectangleShape(str, position, size, radius, z);
    }
}
