/*
 * Part of the stand-in IBM i host (stubs/ibm-i): the programs it can run. Each computes its output
 * parameters from its input ones.
 */
package standin.ibmi;

import com.ibm.as400.access.AS400PackedDecimal;
import com.ibm.as400.access.AS400Text;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

public final class Programs {

    /** Reads the inputs of a call and answers its outputs, one array a parameter (null for inputs). */
    public interface Program {
        byte[][] run(byte[][] inputs);
    }

    /**
     * ZBNKPRD01/CALCINT(cuenta CHAR(12), monto PACKED(11,2), tasa PACKED(5,2), interes PACKED(11,2)
     * output, mensaje CHAR(40) output): interes = monto * tasa / 100.
     */
    static final Map<String, Program> PROGRAMS = Map.of("ZBNKPRD01/CALCINT", inputs -> {
        String cuenta = ((String) new AS400Text(12, Host.CCSID).toObject(inputs[0])).trim();
        BigDecimal monto = (BigDecimal) new AS400PackedDecimal(11, 2).toObject(inputs[1]);
        BigDecimal tasa = (BigDecimal) new AS400PackedDecimal(5, 2).toObject(inputs[2]);
        BigDecimal interes = monto.multiply(tasa).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
        return new byte[][]{null, null, null, new AS400PackedDecimal(11, 2).toBytes(interes),
                new AS400Text(40, Host.CCSID).toBytes("INTERES DE LA CUENTA " + cuenta)};
    });

    public static Program find(String library, String name) {
        return PROGRAMS.get(library.toUpperCase() + "/" + name.toUpperCase());
    }
}
