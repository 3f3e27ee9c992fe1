/*
 * Checks that fromValue on several SAT catalog enums maps a catalog code to its constant, and
 * throws IllegalArgumentException for an unknown code or null.
 */
package mxV40.gob.sat.sitio_internet.cfd.catalogos;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CatalogosFromValueTest {

	@Test
	void fromValueBuscaPorClaveSatYRechazaDesconocidas() {
		assertSame(CTipoFactor.EXENTO, CTipoFactor.fromValue("Exento"));
		assertEquals("02", CMotivoCancelacion.fromValue("02").value());
		assertThrows(IllegalArgumentException.class, () -> CRegimenFiscal.fromValue("999"));
		assertThrows(IllegalArgumentException.class, () -> CUsoCFDI.fromValue("G_03"));
		assertThrows(IllegalArgumentException.class, () -> CMotivoCancelacion.fromValue(null));
	}
}
