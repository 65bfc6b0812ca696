import {applyTheme as _applyTheme} from 'generated/theme-vhuts.generated.js';
export const applyTheme = _applyTheme;
