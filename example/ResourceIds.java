// Reads one id from each resource table and one styleable attribute, as an app's code would.
public class ResourceIds {
    public static void main(String[] args) {
        // %08x prints each id as eight zero-padded hex digits, so ids from the two tables line up
        // column by column.
        System.out.printf("app R.layout.main = 0x%08x%n", com.seldelor.salomoncitytrail.R.layout.main);
        System.out.printf("gms R.layout.main = 0x%08x%n", com.google.android.gms.R.layout.main);
        // MapAttrs holds attribute ids and MapAttrs_cameraZoom is an index into it, so the printed
        // element and R.attr.cameraZoom should match.
        int[] mapAttrs = com.google.android.gms.R.styleable.MapAttrs;
        System.out.printf("gms R.styleable.MapAttrs[MapAttrs_cameraZoom] = 0x%08x (R.attr.cameraZoom = 0x%08x)%n",
                mapAttrs[com.google.android.gms.R.styleable.MapAttrs_cameraZoom],
                com.google.android.gms.R.attr.cameraZoom);
    }
}
